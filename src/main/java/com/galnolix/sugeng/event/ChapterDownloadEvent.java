/*
 * Wraps a BookChapter, possibly null, in an EventMessage tagged with code 10000 and the fixed
 * second argument 99.
 */
package com.galnolix.sugeng.event;

import android.support.annotation.Nullable;

import com.galnolix.sugeng.model.bean.BookChapter;

public class ChapterDownloadEvent extends EventMessage<BookChapter> {

    public static int eventCode = 10000;

    public ChapterDownloadEvent(@Nullable BookChapter data) {
        super(eventCode, 99, data);
    }
}
