/*
 * Data of the onPaymentCallback message sent to the page after a payment: whether it succeeded.
 */
package com.taltevan.bridge.js.entity

class JnPayResult(val success: Boolean)
