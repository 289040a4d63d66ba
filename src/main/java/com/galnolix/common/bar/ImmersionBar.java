package com.galnolix.common.bar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Status bar setup for an activity's window (or a fragment's host activity): its colour,
 * transparency and the colour of its icons. Settings are chained and applied by {@link #init()}:
 * <pre>
 * ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(true).init();
 * </pre>
 * {@link #destroy()} releases the window when the screen no longer uses this bar.
 */
public class ImmersionBar {

    private Activity mActivity;
    private Window mWindow;

    /**
     * Applied only once a colour has been asked for; otherwise init leaves the window's colour
     * alone.
     */
    @ColorInt
    private int mStatusBarColor = Color.BLACK;
    private boolean mStatusBarColorSet;
    private boolean mTransparentStatusBar;
    private boolean mDarkFont;
    private boolean mDarkFontSet;
    @ColorInt
    private int mFlymeOSFontColor;
    private boolean mFlymeOSFontColorSet;

    private ImmersionBar(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        mActivity = activity;
        mWindow = activity.getWindow();
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * For a fragment: the bar of the activity the fragment is attached to.
     */
    public static ImmersionBar with(Fragment fragment) {
        // A detached fragment has no window to set, so it fails here rather than in init.
        if (fragment == null || fragment.getActivity() == null) {
            throw new IllegalArgumentException("fragment is null or not attached to an activity");
        }
        return new ImmersionBar(fragment.getActivity());
    }

    /**
     * The content is laid out under a fully transparent status bar.
     */
    public ImmersionBar transparentStatusBar() {
        mTransparentStatusBar = true;
        mStatusBarColor = Color.TRANSPARENT;
        mStatusBarColorSet = true;
        return this;
    }

    /**
     * Status bar colour from a colour resource; the content stays below the bar unless
     * {@link #transparentStatusBar()} is also asked.
     */
    public ImmersionBar statusBarColor(@ColorRes int statusBarColor) {
        mStatusBarColor = ContextCompat.getColor(mActivity, statusBarColor);
        mStatusBarColorSet = true;
        return this;
    }

    /**
     * Dark status bar icons and text (for a light bar), where the system supports it.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        mDarkFont = isDarkFont;
        mDarkFontSet = true;
        return this;
    }

    /**
     * Colour of the status bar text on Flyme OS, whose bar takes any icon colour; other systems
     * ignore it.
     */
    public ImmersionBar flymeOSStatusBarFontColor(@ColorRes int flymeOSStatusBarFontColor) {
        mFlymeOSFontColor = ContextCompat.getColor(mActivity, flymeOSStatusBarFontColor);
        mFlymeOSFontColorSet = true;
        return this;
    }

    /**
     * Applies the settings to the window.
     */
    public void init() {
        if (mWindow == null) {
            throw new IllegalStateException("ImmersionBar has been destroyed");
        }
        // Window.setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS need Lollipop. Earlier
        // systems keep their bar as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        View decorView = mWindow.getDecorView();
        // Starts from the current flags, so flags set elsewhere, such as navigation bar flags, are
        // kept.
        int uiFlags = decorView.getSystemUiVisibility();

        // A translucent status bar would ignore setStatusBarColor. The window has to draw the bar
        // background itself for the colour to show.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (mTransparentStatusBar) {
            // LAYOUT_STABLE keeps the insets steady while bars show or hide. The other branch
            // clears only LAYOUT_FULLSCREEN, so LAYOUT_STABLE stays once set.
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            uiFlags &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        // The icon colour of the theme stays unless statusBarDarkFont was asked.
        if (mDarkFontSet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag exists from Marshmallow on, hence the version check.
            if (mDarkFont) {
                uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                uiFlags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        decorView.setSystemUiVisibility(uiFlags);

        if (mStatusBarColorSet) {
            mWindow.setStatusBarColor(mStatusBarColor);
        }

        // On Flyme an explicit font colour wins over statusBarDarkFont. With neither asked,
        // Flyme's icons are left alone.
        if (isFlymeOS() && (mFlymeOSFontColorSet || mDarkFontSet)) {
            if (mFlymeOSFontColorSet) {
                setFlymeStatusBarFontColor(mWindow, mFlymeOSFontColor);
            } else {
                setFlymeDarkStatusBarIcon(mWindow, mDarkFont);
            }
        }
    }

    /**
     * Releases the activity and window; the bar can't be applied again afterwards. What init()
     * set on the window stays until another bar replaces it.
     */
    public void destroy() {
        // After this, init throws IllegalStateException.
        mActivity = null;
        mWindow = null;
    }

    private static boolean isFlymeOS() {
        String display = Build.DISPLAY;
        // Locale.ROOT keeps the lower-casing the same whatever the user's language.
        return display != null && display.toLowerCase(Locale.ROOT).contains("flyme");
    }

    /**
     * Flyme keeps a status bar text colour in the window's layout params ("statusBarColor").
     */
    private static void setFlymeStatusBarFontColor(Window window, @ColorInt int color) {
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            Field field = WindowManager.LayoutParams.class.getDeclaredField("statusBarColor");
            field.setAccessible(true);
            // Writes back only on a change, because setAttributes pushes the params to the window
            // again.
            if (field.getInt(lp) != color) {
                field.setInt(lp, color);
                window.setAttributes(lp);
            }
        } catch (Exception ignored) {
            // Not a Flyme build that has the field.
        }
    }

    /**
     * Flyme's own dark icon switch (MEIZU_FLAG_DARK_STATUS_BAR_ICON in meizuFlags).
     */
    private static void setFlymeDarkStatusBarIcon(Window window, boolean dark) {
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag is a static field, hence the null receiver.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Sets or clears only that bit and keeps the other Flyme flags.
            int newValue = dark ? (value | bit) : (value & ~bit);
            if (newValue != value) {
                meizuFlags.setInt(lp, newValue);
                window.setAttributes(lp);
            }
        } catch (Exception ignored) {
            // Not a Flyme build that has the fields.
        }
    }
}
