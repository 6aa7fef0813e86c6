/*
 * One page of news or headlines (content/getNewsList, getHeadlinesList).
 */
package com.taltevan.common.entity.res

import java.io.Serializable

class NewsListResBean : Serializable {
    var total: Int = 0
    var rows: ArrayList<com.taltevan.common.entity.ContentBean>? = null
}
