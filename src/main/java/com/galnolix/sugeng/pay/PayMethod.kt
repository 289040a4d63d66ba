/*
 * Payment platforms; payName is the method string sent when requesting an order.
 */
package com.galnolix.sugeng.pay

enum class PayMethod(val payName: String) {
    ALIPAY("ALIPAY"),
    WECHAT("WEIXIN")
}
