/*
 * One cell of the weekly appointment time table: a weekday (1 = Monday ... 7 = Sunday), a period
 * of the day (0 morning, 1 afternoon, 2 evening) and whether patients may book it.
 */
package com.taltevan.working.entity

import java.io.Serializable

class AppointmentTimeBean : Serializable {
    var week: Int = 0
    var period: Int = 0
    var selected: Boolean = false
}
