/*
 * EventBus event with the answer of an Alipay call: resultType "SDK_PAY_FLAG" for a payment,
 * "SDK_AUTH_FLAG" for an authorisation; result is the SDK's raw key/value answer (resultStatus,
 * result, memo).
 */
package com.taltevan.common.event

class AliPayEvent(val resultType: String, val result: Map<String, String>)
