/*
 * Immutable bundle of WithdrawPlan options with a Double balance, a firstWithdraw flag and a Float
 * giftProportion.
 */
package com.galnolix.sugeng.model.bean

data class WithdrawPackage(

    val amountConfig: List<WithdrawPlan>,
    val balance: Double,
    val firstWithdraw: Boolean,
    val giftProportion: Float
)
