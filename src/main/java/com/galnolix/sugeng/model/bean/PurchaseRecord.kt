/*
 * Immutable purchase entry: Float cash amount, integer give and recharge amounts, plus time and
 * type strings.
 */
package com.galnolix.sugeng.model.bean

data class PurchaseRecord (
    val cashAmount : Float,
    val giveAmount : Int,
    val rechargeAmount : Int,
    val time : String,
    val type : String
)
