/*
 * Loads a vendor feature class by name through the window context's class loader. It then calls
 * the class's static isFeatureSupport with the flag 0x00000020 and returns the result as the notch
 * answer, or false on any exception.
 */
package com.galnolix.sugeng.utils.notch

import android.os.Build
import android.support.annotation.RequiresApi
import android.view.Window

/**
 * VIVO 刘海屏检测器
 */
class VivoNotchChecker : NotchChecker {
    companion object {
        /**
         * Cached after the first lookup and shared by all instances.
         */
        private var featureClass: Class<*>? = null
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun hasNotch(window: Window): Boolean {
        var ret = false
        try {
            if (featureClass == null) {
                featureClass = window.context.classLoader.
                        loadClass("android.util.FtFeature")
            }
            val get = featureClass!!.
                    getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
            ret = get.invoke(featureClass, 0x00000020) as Boolean
        } catch (e: Exception) {
        }

        return ret
    }
}
