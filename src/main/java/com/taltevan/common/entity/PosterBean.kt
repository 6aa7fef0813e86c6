/*
 * A poster or poster category (content/getPosterDetail, getPosterCategoryList ...).
 */
package com.taltevan.common.entity

import java.io.Serializable

class PosterBean : Serializable {
    var id: String? = null
    var name: String? = null
    var pic: String? = null
    var picPosterCategoryVos: ArrayList<PosterBean>? = null
}
