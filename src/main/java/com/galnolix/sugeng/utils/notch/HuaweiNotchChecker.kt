/*
 * Asks a vendor utility class, loaded by name through the window context's class loader, whether
 * the screen has a notch. It calls the class's static hasNotchInScreen by reflection, and any
 * exception leaves the answer false.
 */
package com.galnolix.sugeng.utils.notch

import android.os.Build
import android.support.annotation.RequiresApi
import android.view.Window

/**
 * 华为刘海屏检测器
 */
class HuaweiNotchChecker : NotchChecker {
    companion object {
        /**
         * Cached after the first successful lookup and shared by all instances.
         */
        private var notchClass: Class<*>? = null
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun hasNotch(window: Window): Boolean {
        var ret = false
        try {
            if (notchClass == null) {
                notchClass = window.context.classLoader.
                        loadClass("com.huawei.android.util.HwNotchSizeUtil")
            }
            val get = notchClass!!.getMethod("hasNotchInScreen")
            ret = get.invoke(null) as Boolean
        } catch (e: Exception) {
        }

        return ret
    }
}
