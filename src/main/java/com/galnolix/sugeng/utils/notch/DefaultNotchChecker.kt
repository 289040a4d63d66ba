/*
 * Fallback checker that reports no notch for any window.
 */
package com.galnolix.sugeng.utils.notch

import android.view.Window

class DefaultNotchChecker : NotchChecker {
    override fun hasNotch(window: Window): Boolean = false

}
