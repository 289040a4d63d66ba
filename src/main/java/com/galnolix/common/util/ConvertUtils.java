package com.galnolix.common.util;

import android.util.DisplayMetrics;

/**
 * Unit conversions by the screen's display metrics.
 */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    /**
     * dp to px, rounded to the nearest pixel.
     */
    public static int dp2px(float dpValue) {
        final float scale = metrics().density;
        // Adding 0.5 before the cast rounds non-negative values to the nearest whole number. For
        // example, 10 dp at density 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px to dp, rounded to the nearest dp.
     */
    public static int px2dp(float pxValue) {
        final float scale = metrics().density;
        // 28 px at density 2.75 is 10.18 + 0.5, which gives 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * sp to px, rounded to the nearest pixel; follows the user's font scale.
     */
    public static int sp2px(float spValue) {
        // scaledDensity includes the user's font size setting, unlike density.
        final float fontScale = metrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    private static DisplayMetrics metrics() {
        return Abase.getResources().getDisplayMetrics();
    }
}
