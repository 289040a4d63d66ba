/*
 * Immutable entry holding date and status as strings with an integer amount; compared by value.
 */
package com.galnolix.sugeng.model.bean

data class WithdrawRecord (
    val date : String,
    val amount : Int,
    val status : String
)
