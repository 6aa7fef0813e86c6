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
}
