package com.galnolix.sugeng.utils.notch

import android.os.Build

/**
 * Tells the vendor ROM apart, by its system properties (MIUI, EMUI) or by the build's
 * manufacturer (OPPO, vivo).
 */
object RomUtils {

    fun isMiui(): Boolean {
        // Any non-empty value of the property means MIUI. Null is the default when it is unset.
        return !SystemPropertiesReader.get("ro.miui.ui.version.name", null).isNullOrEmpty()
    }

    fun isHuawei(): Boolean {
        // Either the EMUI property or the manufacturer is enough.
        return !SystemPropertiesReader.get("ro.build.version.emui", null).isNullOrEmpty()
                || Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)
    }

    fun isOppo(): Boolean {
        return Build.MANUFACTURER.equals("OPPO", ignoreCase = true)
    }

    fun isVivo(): Boolean {
        // The manufacturer is compared ignoring case, so "VIVO" counts too.
        return Build.MANUFACTURER.equals("vivo", ignoreCase = true)
    }
}
