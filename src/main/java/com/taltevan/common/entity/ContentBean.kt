/*
 * An article of the recommended article list (content/getRecommendArticleList).
 */
package com.taltevan.common.entity

import java.io.Serializable

class ContentBean : Serializable {
    var id: String? = null
    var title: String? = null
    var url: String? = null
}
