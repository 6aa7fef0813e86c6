/*
 * What is needed to share a product: title, description, picture and link (or mini-program path).
 */
package com.taltevan.working.entity

import java.io.Serializable
import java.math.BigDecimal

class ShareProductBean : Serializable {
    var title: String? = null
    var description: String? = null
    var imgUrl: String? = null
    var url: String? = null
    var path: String? = null

    /** The shared product as the mall lists it: name, spec, prices and the id of its shelf entry. */
    var productName: String? = null
    var productSpec: String? = null
    var price: BigDecimal? = null
    var crossPrice: BigDecimal? = null
    var shelvedId: Int = 0
}
