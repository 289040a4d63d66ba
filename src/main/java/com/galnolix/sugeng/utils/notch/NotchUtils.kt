/*
 * Single entry point that picks one NotchChecker on first use, caches it and delegates every query
 * to it. Below API 26 it answers false without choosing a checker at all.
 */
package com.galnolix.sugeng.utils.notch

import android.os.Build
import android.view.Window

/**
 * 刘海屏工具类
 */
object NotchUtils {
    private var checker: NotchChecker? = null

    /**
     * 窗口是否有刘海屏
     * @param window 窗口
     */
    fun hasNotch(window: Window): Boolean {
        if (isOlderThanO()) {
            return false
        }

        initChecker()
        return checker!!.hasNotch(window)
    }

    private fun isOlderThanO(): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
    }

    private fun initChecker() {
        if (checker != null) {
            return
        }
        // Order matters here: API 28 and up always gets PieNotchChecker whatever the ROM, so the
        // ROM checks only decide on API 26 and 27.
        checker = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> PieNotchChecker()
            RomUtils.isMiui() -> MiuiNotchChecker()
            RomUtils.isHuawei() -> HuaweiNotchChecker()
            RomUtils.isOppo() -> OppoNotchChecker()
            RomUtils.isVivo() -> VivoNotchChecker()
            else -> DefaultNotchChecker()
        }
    }
}
