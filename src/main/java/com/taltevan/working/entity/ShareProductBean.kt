/*
 * What is needed to share a product: title, description, picture and link (or mini-program path).
 */
package com.taltevan.working.entity

import java.io.Serializable

class ShareProductBean : Serializable {
    var title: String? = null
    var description: String? = null
    var imgUrl: String? = null
    var url: String? = null
    var path: String? = null
}
