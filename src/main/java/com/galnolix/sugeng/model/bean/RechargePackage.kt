/*
 * Immutable bundle of RechargePlan rules with a Float cash balance, integer coinAmount and
 * coinBouns, and a Float giftProportion.
 */
package com.galnolix.sugeng.model.bean

data class RechargePackage(
    val rechargeRules: List<RechargePlan>,

    val cashBalance: Float,

    val coinAmount: Int,
    val coinBouns: Int,
    val giftProportion: Float
)
