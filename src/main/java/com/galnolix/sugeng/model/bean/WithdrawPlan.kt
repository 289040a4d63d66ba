/*
 * Immutable pairing of a string id with a Float amount; equality compares both fields.
 */
package com.galnolix.sugeng.model.bean

data class WithdrawPlan(
    val id: String,
    val amount: Float
)
