package com.galnolix.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes in pixels.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Width of the whole display in px (the real size when the window manager gives it).
     */
    public static int getScreenWidth() {
        // The real size includes the system bars, so it can be larger than the display-metrics
        // fallback. Both follow the current orientation.
        Point point = realSize();
        return point != null ? point.x : Abase.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the whole display in px (the real size when the window manager gives it).
     */
    public static int getScreenHeight() {
        Point point = realSize();
        return point != null ? point.y : Abase.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the system status bar in px, read from the framework's status_bar_height; 0 when
     * the framework has none.
     */
    public static int getStatusBarHeight() {
        Resources resources = Abase.getResources();
        // When there is no such resource the id is 0, giving 0 px.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Null only when there is no window manager or default display.
     */
    private static Point realSize() {
        WindowManager wm = (WindowManager) Abase.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return null;
        }
        Point point = new Point();
        display.getRealSize(point);
        // A real size of 0 or less is replaced by the display metrics.
        if (point.x <= 0 || point.y <= 0) {
            DisplayMetrics dm = Abase.getResources().getDisplayMetrics();
            point.set(dm.widthPixels, dm.heightPixels);
        }
        return point;
    }
}
