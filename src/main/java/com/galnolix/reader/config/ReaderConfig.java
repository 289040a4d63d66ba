/*
 * Holds on-screen size limits, converted from dp to pixels when the interface is first loaded.
 */
package com.galnolix.reader.config;

import com.galnolix.reader.theme.DisplayUtils;

public interface ReaderConfig {

    interface Limits {
        int minSize = DisplayUtils.dpToPx(15);
        int maxSize = DisplayUtils.dpToPx(60);
    }
}
