package com.galnolix.reader.theme;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp/sp to pixel conversions for the reader. The system display metrics are used, so the constants
 * of ReadSettings and ReaderConfig can be computed when their classes load, before the application
 * context is known.
 */
public final class DisplayUtils {

    /** The font sizes (sp) the settings dialog steps through, two apart. */
    private static final int MIN_FONT_SIZE = 12;
    /**
     * Both bounds are even, so rounding down to even never leaves the range.
     */
    private static final int MAX_FONT_SIZE = 28;

    private DisplayUtils() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(int dp) {
        // 16 dp at a density of 2.75 gives 44 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
    }

    public static int spToPx(int sp) {
        // Unlike dp, sp also follows the user's font scale.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()));
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    public static int sp(int sp) {
        return spToPx(sp);
    }

    /**
     * The saved text size (sp) as one of the dialog's font sizes: even, within 12..28.
     */
    public static int toFontSize(int textSize) {
        // 9 gives 12, 15 gives 14, and 29 gives 28.
        int size = Math.max(MIN_FONT_SIZE, Math.min(MAX_FONT_SIZE, textSize));
        return size - size % 2;
    }
}
