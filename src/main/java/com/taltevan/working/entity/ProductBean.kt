/*
 * A product of the clinic's shop: name, pictures, price, stock, sales, category and shelf status
 * (1 on shelf, 0 off).
 */
package com.taltevan.working.entity

import java.io.Serializable
import java.math.BigDecimal

class ProductBean : Serializable {
    var id: Int = 0
    var productName: String? = null
    var productPic: String? = null
    var price: BigDecimal? = null
    var originalPrice: BigDecimal? = null
    var stock: Int = 0
    var salesCount: Int = 0
    var categoryId: Int = 0
    var categoryName: String? = null
    var status: Int = 0
    var sort: Int = 0
    var description: String? = null
}
