/*
 * EventBus event carrying a payment result message (JSON, method onPaymentResult) for the open web
 * pages to pass on to their H5 side.
 */
package com.taltevan.common.event

class JNPaymentEvent(val json: String)
