/*
 * Coupon row under a product line in the flattened order detail list.
 */
package com.taltevan.working.entity

class CouponInfo {
    var couponCode: String? = null
    var writeOffFlag: Int = 0
}
