/*
 * Product counts of a category by shelf status; statisticList is the number of products listed.
 */
package com.taltevan.working.entity

import java.io.Serializable

class ProductStatusCount : Serializable {
    var statisticList: Int? = null
    var onShelfCount: Int = 0
    var offShelfCount: Int = 0
}
