package com.galnolix.reader.data.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One laid-out page of a chapter: its index in the chapter, the chapter title, its lines (the
 * first titleLines of them are title lines), and the paragraphs and elements it spans.
 */
public class PageData {

    /**
     * The page's index within its chapter.
     */
    public int bookIndex;

    public String title;

    /**
     * Counted from the start of lineInfos. 0 means the page has no title lines.
     */
    public int titleLines;

    public List<LineInfo> lineInfos = new ArrayList<>();

    public int startParaghId;

    public int endParaghId;

    public int startElement;

    public int endElement;
}
