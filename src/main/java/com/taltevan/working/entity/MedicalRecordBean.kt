/*
 * One medical record or check report of a patient: text, pictures and time.
 */
package com.taltevan.working.entity

import java.io.Serializable

class MedicalRecordBean : Serializable {
    var id: Int = 0
    var type: Int = 0
    var content: String? = null
    var imgUrls: ArrayList<String>? = null
    var reportUrl: String? = null
    var createTimeStr: String? = null

    /** Fields of a medical record the doctor wrote (type 1); images are '#'-joined. */
    var treatDate: String? = null
    var revisitDate: String? = null
    var diagnosis: String? = null
    var chiefComplaint: String? = null
    var imgs: String? = null

    /** Id of the check report a report row (type 2) stands for. */
    var reportId: Int = 0
}
