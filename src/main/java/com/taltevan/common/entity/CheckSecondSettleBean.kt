/*
 * Reply of the settlement / qualification application steps (check/postApplyFirst, postApplySecond).
 */
package com.taltevan.common.entity

import java.io.Serializable

class CheckSecondSettleBean : Serializable {
    var status: Int = 0
    var msg: String? = null
}
