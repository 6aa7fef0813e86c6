/*
 * Reply of order/pay.do: the order made for a paid course or audio and the H5 cashier page that
 * takes the payment (redirectUrl).
 */
package com.taltevan.course.entity

import java.io.Serializable

class PaymentBean : Serializable {
    var orderId: String? = null
    var redirectUrl: String? = null
}
