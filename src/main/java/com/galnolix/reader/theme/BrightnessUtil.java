package com.galnolix.reader.theme;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen brightness of the reading window. Only the activity's window changes; the system setting
 * is left alone.
 */
public final class BrightnessUtil {

    /** The brightness seek bar runs from 0 to this value. */
    private static final int MAX_BRIGHTNESS = 255;

    private BrightnessUtil() {
    }

    /**
     * Sets the window brightness from a level in 0..255. Level 0 still keeps the screen readable
     * (1/255), since 0 would turn the backlight off on some devices.
     */
    public static void setBrightness(Activity activity, int brightness) {
        // -5 gives 1/255, 128 gives about 0.502, and 300 gives 1.0.
        int level = Math.max(1, Math.min(MAX_BRIGHTNESS, brightness));
        apply(activity, level / (float) MAX_BRIGHTNESS);
    }

    /**
     * Hands the brightness back to the system (its automatic or manual level).
     */
    public static void setAutoBrightness(Activity activity) {
        // BRIGHTNESS_OVERRIDE_NONE is negative and means the window follows the system setting.
        apply(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    private static void apply(Activity activity, float screenBrightness) {
        // A null activity, or one without a window, is ignored.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = screenBrightness;
        // Editing the returned params alone has no effect until they are set back on the window.
        window.setAttributes(params);
    }
}
