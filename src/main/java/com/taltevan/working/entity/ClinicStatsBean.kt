/*
 * Running totals of one clinic: patients, visits of its pages, shares and orders.
 */
package com.taltevan.working.entity

import java.io.Serializable

class ClinicStatsBean : Serializable {
    var clinicId: String? = null
    var patientCount: Int = 0
    var visitCount: Int = 0
    var shareCount: Int = 0
    var orderCount: Int = 0
}
