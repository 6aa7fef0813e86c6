/*
 * Payment (footer) row of an order in the flattened order list: product count and total, or the
 * subtotal of one product line.
 */
package com.taltevan.working.entity

import java.math.BigDecimal

class OrderPayInfo2 {
    var orderId: String? = null
    var status: Int = 0
    var productCount: Int = 0
    var sumMoney: BigDecimal? = null
    var subPrice: BigDecimal? = null
}
