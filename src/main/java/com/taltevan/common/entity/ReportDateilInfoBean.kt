/*
 * One examination report (check/getDetailReport, and a row of the report list), with the id of its
 * patient.
 */
package com.taltevan.common.entity

import java.io.Serializable

class ReportDateilInfoBean : Serializable {
    var id: Int = 0
    var name: String? = null
    var reportUrl: String? = null
    var createTime: String? = null
    var patientId: String? = null
}
