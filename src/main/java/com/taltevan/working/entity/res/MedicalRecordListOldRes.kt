/*
 * A page of a patient's medical records in the older list format (records only).
 */
package com.taltevan.working.entity.res

import com.taltevan.working.entity.MedicalRecordBean
import java.io.Serializable

class MedicalRecordListOldRes : Serializable {
    var total: Int = 0
    var rows: ArrayList<MedicalRecordBean>? = null
}
