/*
 * A product category of the clinic's shop, with its sort position and product count.
 */
package com.taltevan.working.entity

import java.io.Serializable

class ProductCategory() : Serializable {
    /** A category known by id and name only (e.g. the one a product already has). */
    constructor(id: Int, name: String?) : this() {
        this.id = id
        this.name = name
    }

    var id: Int = 0
    var name: String? = null
    var description: String? = null

    /** Kind of the category's products; 2 means products must be moved to a category when shelved. */
    var subCategoryType: Int = 0
    var type: Int = 0
    var sort: Int = 0
    var productCount: Int = 0
}
