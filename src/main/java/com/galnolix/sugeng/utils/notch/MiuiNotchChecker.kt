/*
 * Reports a notch only when the system property ro.miui.notch reads exactly "1". A missing or
 * empty property falls back to null, which gives false.
 */
package com.galnolix.sugeng.utils.notch

import android.os.Build
import android.support.annotation.RequiresApi
import android.view.Window

/**
 * 小米刘海屏检测器
 */
class MiuiNotchChecker : NotchChecker {
    companion object

    @RequiresApi(Build.VERSION_CODES.O)
    override fun hasNotch(window: Window): Boolean {
        var ret = false
        try {
            ret = "1" == SystemPropertiesReader.get("ro.miui.notch", null)
        } catch (e: Exception) {
        }
        return ret
    }
}
