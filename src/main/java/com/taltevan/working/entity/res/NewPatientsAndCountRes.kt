/*
 * The clinic's patient total together with today's new patients.
 */
package com.taltevan.working.entity.res

import com.taltevan.common.entity.PatientBean
import java.io.Serializable

class NewPatientsAndCountRes : Serializable {
    var count: Int = 0
    var newPatientCount: Int = 0
    var newPatients: ArrayList<PatientBean>? = null
}
