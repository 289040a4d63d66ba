package com.galnolix.sugeng.utils.notch

import android.view.Window

/**
 * 刘海屏检测器
 */
interface NotchChecker {
    /**
     * 检测是否有刘海屏
     * @param window 窗口
     */
    fun hasNotch(window: Window): Boolean
}
