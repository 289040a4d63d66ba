package com.galnolix.reader.data.bean

import android.graphics.Color

/**
 * A reading theme: its name (what ReadSettings stores), text and background colours, whether the
 * background is an image from the assets (bitmapSrc), and the colours of the note stars and
 * underlines. Themes compare by value, so THEME_X() == THEME_X().
 */
data class ReadTheme(
    val name: String,
    val fontColor: Int,
    val bgColor: Int,
    val isBitmapBgTheme: Boolean,
    val bitmapSrc: String,
    val starFilterColor: Int,
    val underlineColor: Int
) {
    /**
     * Each call builds a new instance. Two calls compare equal with == but are not the same object
     * (===).
     */
    companion object {
        @JvmStatic
        fun THEME_YELLOW() = ReadTheme("yellow", Color.parseColor("#3E3424"), Color.parseColor("#F4ECD3"),
                true, "theme/read_bg_yellow.png", Color.parseColor("#C9A063"), Color.parseColor("#C9A063"))

        @JvmStatic
        fun THEME_BROWN() = ReadTheme("brown", Color.parseColor("#3B2A1B"), Color.parseColor("#D9C3A0"),
                true, "theme/read_bg_brown.png", Color.parseColor("#8B5A2B"), Color.parseColor("#8B5A2B"))

        @JvmStatic
        fun THEME_BLUE() = ReadTheme("blue", Color.parseColor("#1F2D3D"), Color.parseColor("#D6E4EE"),
                true, "theme/read_bg_blue.png", Color.parseColor("#4A7DA8"), Color.parseColor("#4A7DA8"))

        @JvmStatic
        fun THEME_GREEN() = ReadTheme("green", Color.parseColor("#263B26"), Color.parseColor("#CCE8CF"),
                false, "theme/read_bg_blue.png", Color.parseColor("#4E8A55"), Color.parseColor("#4E8A55"))

        @JvmStatic
        fun THEME_GRAY() = ReadTheme("gray", Color.parseColor("#333333"), Color.parseColor("#E6E6E6"),
                false, "theme/read_bg_blue.png", Color.parseColor("#808080"), Color.parseColor("#808080"))

        @JvmStatic
        fun THEME_NIGHT() = ReadTheme("night", Color.parseColor("#7A7A7A"), Color.parseColor("#1A1A1A"),
                false, "theme/read_bg_blue.png", Color.parseColor("#5C5C5C"), Color.parseColor("#5C5C5C"))
    }
}
