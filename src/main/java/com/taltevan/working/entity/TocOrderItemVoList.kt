/*
 * One product line of an order as the server sends it, with the coupons it issued.
 */
package com.taltevan.working.entity

import java.io.Serializable
import java.math.BigDecimal

class TocOrderItemVoList : Serializable {
    var productId: String? = null
    var productName: String? = null
    var productPic: String? = null
    var price: BigDecimal? = null
    var count: Int = 0
    var status: Int = 0
    var tocOrderCouponVoList: ArrayList<TocOrderCouponVoList>? = null
}
