/*
 * One order of the order list as the server sends it: patient, time, status, totals and its items.
 */
package com.taltevan.working.entity

import java.io.Serializable
import java.math.BigDecimal

class OrderListBean : Serializable {
    var orderId: String? = null
    var status: Int = 0
    var createTimeStr: String? = null
    var patientName: String? = null
    var patientAvatar: String? = null
    var sumMoney: BigDecimal? = null
    var productCount: Int = 0
    var tocOrderItemVoList: ArrayList<TocOrderItemVoList>? = null

    val orderStatus: String
        get() = OrderStatusText.text(status)

    val orderStatusColor: String
        get() = OrderStatusText.color(status)
}
