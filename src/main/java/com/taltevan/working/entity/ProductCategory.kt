/*
 * A product category of the clinic's shop, with its sort position and product count.
 */
package com.taltevan.working.entity

import java.io.Serializable

class ProductCategory : Serializable {
    var id: Int = 0
    var name: String? = null
    var type: Int = 0
    var sort: Int = 0
    var productCount: Int = 0
}
