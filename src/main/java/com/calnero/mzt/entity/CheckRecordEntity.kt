/*
 * One page of check records (check/onGetCheckRecord): the rows and the total count.
 */
package com.calnero.mzt.entity

import java.io.Serializable

class CheckRecordEntity : Serializable {
    var list: ArrayList<CheckRecordBean> = ArrayList()
    var total: Int = 0
}
