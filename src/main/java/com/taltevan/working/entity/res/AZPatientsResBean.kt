/*
 * One letter group of the A-Z patient list: the letter (head), the title row's bean and the
 * patients under it.
 */
package com.taltevan.working.entity.res

import com.taltevan.common.entity.PatientBean
import java.io.Serializable

class AZPatientsResBean : Serializable {
    var head: String? = null
    var titleBean: PatientBean? = null
    var patientVo: ArrayList<PatientBean> = ArrayList()
}
