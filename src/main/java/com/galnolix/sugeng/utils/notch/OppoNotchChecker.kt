/*
 * Counts a notch when the window's package manager reports the system feature
 * com.oppo.feature.screen.heteromorphism. Any exception leaves the answer false.
 */
package com.galnolix.sugeng.utils.notch

import android.os.Build
import android.support.annotation.RequiresApi
import android.view.Window

/**
 * Oppo刘海屏检测器
 */
class OppoNotchChecker : NotchChecker {
    @RequiresApi(Build.VERSION_CODES.O)
    override fun hasNotch(window: Window): Boolean {
        var ret = false
        try {
            ret = window.context.packageManager
                    .hasSystemFeature("com.oppo.feature.screen.heteromorphism")
        } catch (e: Exception) {
        }
        return ret
    }
}
