package com.galnolix.sugeng.pay

/**
 * The result of an Alipay payment, read from the map that PayTask.payV2 returns: "resultStatus"
 * ("9000" paid, "6001" cancelled, anything else failed), "result" and "memo".
 */
class PayResult(rawResult: Map<String, String>?) {

    /**
     * Null when the map is null or lacks the key. Only "9000" means paid.
     */
    val resultStatus: String? = rawResult?.get("resultStatus")

    val result: String? = rawResult?.get("result")

    val memo: String? = rawResult?.get("memo")

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
