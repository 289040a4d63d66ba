/*
 * Uses the platform display cutout API: a window has a notch when its cutout leaves a non-zero
 * safe inset on at least one edge.
 */
package com.galnolix.sugeng.utils.notch

import android.os.Build
import android.support.annotation.RequiresApi
import android.view.Window

/**
 * Android P版本的通用刘海屏检测
 */
class PieNotchChecker : NotchChecker {
    @RequiresApi(Build.VERSION_CODES.P)
    override fun hasNotch(window: Window): Boolean {
        var ret = false
        // This is null while the decor view is not attached, which yields false, so the check only
        // works once the decor view is attached.
        val windowInsets = window.decorView.rootWindowInsets
        if (windowInsets != null) {
            val displayCutout = windowInsets.displayCutout
            if (displayCutout != null && (displayCutout.safeInsetTop != 0 ||
                    displayCutout.safeInsetBottom != 0 ||
                    displayCutout.safeInsetLeft != 0 ||
                    displayCutout.safeInsetRight != 0)) {
                ret = true
            }
        }

        return ret
    }
}
