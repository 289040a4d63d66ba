/*
 * Immutable value holding an integer gift coin amount and its end time as text.
 */
package com.galnolix.sugeng.model.bean

data class GiftCoinRecord (
    val amount : Int,
    val endTime : String
)
