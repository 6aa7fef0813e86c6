/*
 * The patient details of an examination as the check API takes and returns them (filled on the exam screen, polled while waiting).
 */
package com.taltevan.common.entity

import java.io.Serializable

class MztPatientInfoBean : Serializable {
    var exam_id: String? = null
    var name: String? = null
    var mobile: String? = null
    var gender: Int? = null
    var age: Int? = null
    var ageType: Int? = null
    var uid: String? = null
    var order_no: String? = null
    var user_exam_no: String? = null
    /** Case-history tag ids, sent as case_history. */
    var tagId: String? = null
    /** Free-text notes, sent as tips. */
    var tagDes: String? = null
    /** The patient's identity card number, sent as idNo. */
    var edUserCardId: String? = null
}
