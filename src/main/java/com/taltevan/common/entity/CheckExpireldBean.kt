/*
 * Check cards that expire soon (check/getExpireRemind).
 */
package com.taltevan.common.entity

import java.io.Serializable

class CheckExpireldBean : Serializable {
    var ids: ArrayList<Int>? = null
    var count: Int = 0
}
