/*
 * Header row of an order in the flattened order list: patient, order time and status.
 */
package com.taltevan.working.entity

class OrderHeadInfo2 {
    var orderId: String? = null
    var status: Int = 0
    var createTimeStr: String? = null
    var patientName: String? = null
    var patientAvatar: String? = null

    val orderStatus: String
        get() = OrderStatusText.text(status)

    val orderStatusColor: String
        get() = OrderStatusText.color(status)
}
