/*
 * Product row of an order in the flattened order list.
 */
package com.taltevan.working.entity

import java.math.BigDecimal

class ShopInfo2 {
    var orderId: String? = null
    var status: Int = 0
    var productName: String? = null
    var productPic: String? = null
    var price: BigDecimal? = null
    var count: Int = 0
}
