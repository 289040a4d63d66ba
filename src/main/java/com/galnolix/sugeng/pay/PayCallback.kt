/*
 * Receives a recharge payment's outcome: success, failure with optional reason, or cancellation.
 */
package com.galnolix.sugeng.pay

interface PayCallback {
    fun onPaySuccess(order: RechargeOrder)
    fun onPayFailure(order: RechargeOrder, reason: String?)
    fun onPayCancel(order: RechargeOrder)
}
