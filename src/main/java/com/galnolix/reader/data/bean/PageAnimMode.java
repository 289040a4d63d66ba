package com.galnolix.reader.data.bean;

/**
 * How the reader turns a page. ReadSettings stores the ordinal, so new modes go at the end.
 */
public enum PageAnimMode {
    /**
     * Reordering or removing a mode changes which mode a stored ordinal selects.
     */
    SIMULATION,
    COVER,
    SLIDE,
    NONE,
    SCROLL
}
