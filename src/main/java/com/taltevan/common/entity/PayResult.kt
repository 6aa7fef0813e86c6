/*
 * An Alipay payment answer read from the SDK's key/value result: resultStatus ("9000" = paid),
 * result and memo (the message for the user).
 */
package com.taltevan.common.entity

class PayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")

    override fun toString(): String = "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
