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

    /** Share card for the poster: the poster image itself (the calendar replaces it with a snapshot). */
    val shareBean: ShareBean
        get() = ShareBean().also {
            it.imgType = 1
            it.shareTitle = name
            it.shareImgUrl = pic
        }
}
