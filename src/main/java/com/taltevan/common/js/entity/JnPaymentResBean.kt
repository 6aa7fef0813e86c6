/*
 * Request data of the paymentResult bridge method: whether the payment succeeded, what kind of
 * order it was (virtual or physical goods), whether it was paid in the WeChat mini program, and
 * the business type (5 = opening a membership, 6 = renewing it).
 */
package com.taltevan.common.js.entity

class JnPaymentResBean {
    var isPaySuccess: Boolean = false
    var isVirtualOrder: Boolean = false
    var isPhysicalOrder: Boolean = false
    var isWxMiniPay: Boolean = false
    var bizType: Int = 0
}
