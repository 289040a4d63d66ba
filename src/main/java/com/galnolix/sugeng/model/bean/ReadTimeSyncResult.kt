/*
 * Immutable value with three integer counters: today, total and unbrokenDay; equality compares all
 * three.
 */
package com.galnolix.sugeng.model.bean

data class ReadTimeSyncResult(
    val today: Int,
    val total: Int,
    val unbrokenDay: Int
)
