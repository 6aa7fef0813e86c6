/*
 * One page of the user's examination reports (check/getMyReport).
 */
package com.taltevan.common.entity

import java.io.Serializable

class UserRepoertListBean : Serializable {
    var total: Int = 0
    var list: ArrayList<ReportDateilInfoBean>? = null
}
