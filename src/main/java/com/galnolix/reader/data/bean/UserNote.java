/*
 * Plain holder for a user's note over a span of elements, with a copy-on-write list of Rect areas
 * that starts empty.
 */
package com.galnolix.reader.data.bean;

import android.graphics.Rect;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 用户笔记类
 */
public class UserNote {

    /**
     * 笔记id
     */
    public String noteId;

    /**
     * 笔记内容
     */
    public String note;

    /**
     * 起始元素id
     */
    public int startElement;

    /**
     * 结束元素id
     */
    public int endElement;

    public String avatar;

    public CopyOnWriteArrayList<Rect> areas = new CopyOnWriteArrayList<>();

}
