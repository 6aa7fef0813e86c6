/*
 * One coupon (write-off code) issued for an order line; writeOffFlag 1 = already written off.
 */
package com.taltevan.working.entity

import java.io.Serializable

class TocOrderCouponVoList : Serializable {
    var couponCode: String? = null
    var writeOffFlag: Int = 0
}
