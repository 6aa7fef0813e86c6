/*
 * A page of a patient's medical records and check reports.
 */
package com.taltevan.working.entity.res

import com.taltevan.working.entity.MedicalRecordBean
import java.io.Serializable

class MedicalRecordListRes : Serializable {
    var total: Int = 0
    var rows: ArrayList<MedicalRecordBean>? = null
}
