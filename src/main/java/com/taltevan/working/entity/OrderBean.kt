/*
 * One product order of the shop as a single row: patient, product, price, count, time and status.
 */
package com.taltevan.working.entity

import java.io.Serializable
import java.math.BigDecimal

class OrderBean : Serializable {
    var id: String? = null
    var orderId: String? = null
    var status: Int = 0
    var patientName: String? = null
    var patientAvatar: String? = null
    var productName: String? = null
    var productPic: String? = null
    var price: BigDecimal? = null
    var count: Int = 0
    var createTimeStr: String? = null

    val orderStatus: String
        get() = OrderStatusText.text(status)

    val orderStatusColor: String
        get() = OrderStatusText.color(status)
}
