/*
 * A page of patients.
 */
package com.taltevan.common.entity.res

import com.taltevan.common.entity.PatientBean
import java.io.Serializable

class PatientListResBean : Serializable {
    var total: Int = 0
    /**
     * Defaults to null, so readers must handle a page that has no list.
     */
    var rows: ArrayList<PatientBean>? = null
}
