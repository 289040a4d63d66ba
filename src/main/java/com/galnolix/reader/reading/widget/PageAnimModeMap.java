package com.galnolix.reader.reading.widget;

import com.galnolix.reader.data.bean.PageAnimMode;

public final class PageAnimModeMap {
    // Case index for each PageAnimMode, indexed by the constant's ordinal.
    public static final int[] SWITCH_MAP = new int[PageAnimMode.values().length];

    static {
        // Entry 0 is left for any constant not listed, so a switch on these values sees 0 there.
        SWITCH_MAP[PageAnimMode.SIMULATION.ordinal()] = 1;
        SWITCH_MAP[PageAnimMode.COVER.ordinal()] = 2;
        SWITCH_MAP[PageAnimMode.SLIDE.ordinal()] = 3;
        SWITCH_MAP[PageAnimMode.NONE.ordinal()] = 4;
    }
}
