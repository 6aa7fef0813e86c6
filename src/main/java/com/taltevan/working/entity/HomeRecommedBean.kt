/*
 * One page of the home recommendations (content/getRecommendList).
 */
package com.taltevan.working.entity

import java.io.Serializable

class HomeRecommedBean : Serializable {
    var total: Int = 0
    var rows: ArrayList<com.taltevan.common.entity.ContentBean>? = null
}
