/*
 * An Alipay authorisation answer read from the SDK's key/value result. The result string is an
 * &-separated list (result_code, auth_code, alipay_open_id ...); with removeBrackets the values
 * lose the quotes/braces around them. Authorised = resultStatus "9000" and resultCode "200".
 */
package com.taltevan.common.entity

class AuthResult(rawResult: Map<String, String>?, removeBrackets: Boolean) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")
    var resultCode: String? = null
        private set
    var authCode: String? = null
        private set
    var alipayOpenId: String? = null
        private set

    init {
        result?.split("&")?.forEach { part ->
            val key = part.substringBefore("=", "")
            val value = part.substringAfter("=", "").let { if (removeBrackets) removeBrackets(it) else it }
            when (key) {
                "result_code" -> resultCode = value
                "auth_code" -> authCode = value
                "alipay_open_id" -> alipayOpenId = value
            }
        }
    }

    private fun removeBrackets(value: String): String {
        var s = value
        if (s.startsWith("\"")) s = s.substring(1)
        if (s.endsWith("\"")) s = s.substring(0, s.length - 1)
        if (s.startsWith("{")) s = s.substring(1)
        if (s.endsWith("}")) s = s.substring(0, s.length - 1)
        return s
    }
}
