/*
 * The clinic's figures for one period (type: day, week or month): patients, visits, orders and
 * income.
 */
package com.taltevan.working.entity

import java.io.Serializable
import java.math.BigDecimal

class ClinicStatisticsBean : Serializable {
    var type: Int = 0
    var newPatientCount: Int = 0
    var visitCount: Int = 0
    var checkCount: Int = 0
    var orderCount: Int = 0
    var income: BigDecimal = BigDecimal.ZERO
}
