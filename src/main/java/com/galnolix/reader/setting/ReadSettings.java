/*
 * Saves and reads the reader's preferences through PreferencesUtil key-value calls. Each getter
 * passes its own default, which is what callers get until the matching setter has run. The
 * singleton holds no fields, so all state lives in the preference store and every instance sees
 * the same values. Themes are saved by name and matched back to the predefined ReadTheme objects.
 * Page animation is saved as an enum ordinal.
 */
package com.galnolix.reader.setting;

import android.text.TextUtils;

import com.galnolix.common.util.PreferencesUtil;
import com.galnolix.reader.data.bean.PageAnimMode;
import com.galnolix.reader.data.bean.ReadTheme;
import com.galnolix.reader.theme.DisplayUtils;

public class ReadSettings {

    /**
     * Volatile, so the double-checked locking in getInstance only ever publishes a fully built
     * object to other threads.
     */
    private volatile static ReadSettings instance;
    private ReadSettings() {}

    /**
     * The outer null check skips locking once the object exists; the inner check stops two threads
     * that both passed the first check from each creating an instance.
     */
    public static ReadSettings getInstance() {
        if (instance == null) {
            synchronized (ReadSettings.class) {
                if (instance == null) {
                    instance = new ReadSettings();
                }
            }
        }
        return instance;
    }


    // 行距及字体大小
    public static final int DEFAULT_LINE_SPACE = DisplayUtils.spToPx(14);
    /**
     * These pixel values are computed once, when the class is initialised, from sp values through
     * DisplayUtils.
     */
    public static final int SMALL_TEXT_SIZE = DisplayUtils.spToPx(12);
    public static final int TINY_TEXT_SIZE = DisplayUtils.spToPx(10);

    public void setTextSize(int size) {
        PreferencesUtil.put("shared_read_text_size", size);
    }

    public int getTextSize() {
        // Returns 18 when nothing was saved; unlike the line-space default, this value is not
        // passed through spToPx.
        return PreferencesUtil.get("shared_read_text_size", 18);
    }

    public boolean isTextDefault() {
        return PreferencesUtil.get("shared_read_text_default", false);
    }

    // 行距
    public void setLineSpace(int space) {
        PreferencesUtil.put("read_linespace", space);
    }

    public int getLineSpace() {
        // The default is already a pixel value, since DEFAULT_LINE_SPACE comes from spToPx.
        return PreferencesUtil.get("read_linespace", DEFAULT_LINE_SPACE);
    }

    // 全屏设置
    public void setFullScreen(boolean full_screen) {
        PreferencesUtil.put("shared_read_full_screen", full_screen);
    }

    public boolean isFullScreen() {
        return PreferencesUtil.get("shared_read_full_screen", true);
    }

    // 音量键翻页
    public boolean isVolumeTurnPage() {
        return PreferencesUtil.get("shared_read_volume_turn_page", false);
    }

    // 收藏提示
    public boolean isShowStarIcon() {
        return PreferencesUtil.get("show_star_icon", true);
    }

    public void setShowStarIcon(boolean showStarIcon) {
        PreferencesUtil.put("show_star_icon", showStarIcon);
    }

    // 音量键翻页
    public void setVolumeTurnPage(boolean volume_turn_page) {
        PreferencesUtil.put("shared_read_volume_turn_page", volume_turn_page);
    }

    // 是否第一次进入阅读器
    public boolean isFirstIn() {
        return PreferencesUtil.get("READER_FIRST_IN_v1",true);
    }

    public void clearFirstIn() {
        PreferencesUtil.put("READER_FIRST_IN_v1",false);
    }

    // 屏幕亮度
    public int getBrightness() {
        // Returns -1 until setBrightness has stored a value.
        return PreferencesUtil.get("shared_read_brightness", -1);
    }

    public void setBrightness(int brightness) {
        PreferencesUtil.put("shared_read_brightness", brightness);
    }


    // 自动调节屏幕亮度
    public boolean isBrightnessAuto() {
        return PreferencesUtil.get("shared_read_is_brightness_auto", true);
    }
    public void setBrightnessAuto(boolean brightnessAuto) {
        PreferencesUtil.put("shared_read_is_brightness_auto", brightnessAuto);
    }

    // 屏幕亮度文案
    public void setScreenBrightnessStr(String screenBrightness) {
        PreferencesUtil.put("Screen_brightness_str", screenBrightness);
    }

    public String getScreenBrightnessStr(){
        return PreferencesUtil.get("Screen_brightness_str", "系统时间");
   }
    // 屏幕亮度时长
    public void setScreenBrightnessTime(int screenBrightnessTime) {
        PreferencesUtil.put("Screen_brightness_time", screenBrightnessTime);
    }

    public int getScreenBrightnessTime(){
        // Returns 0 until setScreenBrightnessTime has stored a value.
        return PreferencesUtil.get("Screen_brightness_time", 0);
    }

    // 夜间模式
    public boolean isNightMode() {
        return PreferencesUtil.get("shared_night_mode", false);
    }

    public void setNightMode(boolean isNight) {
         PreferencesUtil.put("shared_night_mode", isNight);
    }


    // 阅读主题
    public void setTheme(ReadTheme theme){
        // Only the name is kept, so the theme's other data is rebuilt from the predefined
        // constants when it is read back.
        PreferencesUtil.put("shared_read_bg_v2", theme.getName());
    }

    public ReadTheme getTheme() {
        // Each branch compares the saved name with a freshly built theme's name. For example, a
        // saved THEME_BLUE name returns THEME_BLUE(), while a name matching none of the five
        // checked themes falls back to yellow.
        String themeStr = PreferencesUtil.get("shared_read_bg_v2", ReadTheme.THEME_YELLOW().getName());
        if (TextUtils.equals(themeStr, ReadTheme.THEME_GREEN().getName())) {
            return ReadTheme.THEME_GREEN();
        } else if (TextUtils.equals(themeStr, ReadTheme.THEME_BLUE().getName())) {
            return ReadTheme.THEME_BLUE();
        } else if (TextUtils.equals(themeStr, ReadTheme.THEME_BROWN().getName())) {
            return ReadTheme.THEME_BROWN();
        } else if (TextUtils.equals(themeStr, ReadTheme.THEME_YELLOW().getName())) {
            return ReadTheme.THEME_YELLOW();
        }else if (TextUtils.equals(themeStr, ReadTheme.THEME_GRAY().getName())) {
            return ReadTheme.THEME_GRAY();
        } else {
            return ReadTheme.THEME_YELLOW();
        }
    }


    // 翻页动画
    public PageAnimMode getPageAnimMode() {
        // Defaults to COVER's ordinal when no mode has been saved.
        int  index = PreferencesUtil.get("shared_read_mode", PageAnimMode.COVER.ordinal());
        PageAnimMode[] modes = PageAnimMode.values();
        // The saved int indexes values() directly, so it must be below the number of modes.
        // Reordering the PageAnimMode constants changes which mode an already-saved number decodes
        // to.
        return modes[index];
    }
    public void setPageAnimMode(PageAnimMode mode){
        // Storing the ordinal ties saved data to the enum's declaration order.
        PreferencesUtil.put("shared_read_mode", mode.ordinal());
    }

   public void setFullPage(boolean fullPage) {
       PreferencesUtil.put("full_page", fullPage);
   }

   public boolean isFullPage(){
       return PreferencesUtil.get("full_page", false);
   }
}
