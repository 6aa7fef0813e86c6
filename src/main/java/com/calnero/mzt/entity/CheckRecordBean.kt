/*
 * One check record of the check-record list.
 */
package com.calnero.mzt.entity

import java.io.Serializable

class CheckRecordBean : Serializable {
    var exam_id: String? = null
    var name: String? = null
    var mobile: String? = null
    var check_status: Int = 0
    var create_time: String? = null
}
