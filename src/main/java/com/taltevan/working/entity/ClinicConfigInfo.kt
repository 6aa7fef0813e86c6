/*
 * The clinic's appointment (registration) settings: service, push and do-not-disturb switches
 * (1 on, 0 off), how many days ahead patients may book, the do-not-disturb time range, the bookable
 * time table (registerTimeScope, a JSON list of AppointmentTimeBean), and how many announcement
 * pushes were used this month of the most a month allows.
 */
package com.taltevan.working.entity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

class ClinicConfigInfo : Serializable {
    var clinicId: String? = null
    var registerSwitch: Int = 0
    var registerPushSwitch: Int = 0
    var registerDisturbSwitch: Int = 0
    var registerAdvanceTime: Int = 0
    var registerDisturbStartTime: String? = null
    var registerDisturbEndTime: String? = null
    var registerTimeScope: String? = null
    var noticePushCurrentCount: Int = 0
    var noticePushMaxCount: Int = 0

    fun registerSwitchStatus(): Boolean = registerSwitch == 1

    fun registerPushSwitchStatus(): Boolean = registerPushSwitch == 1

    fun registerDisturbSwitchStatus(): Boolean = registerDisturbSwitch == 1

    /** The time table parsed from registerTimeScope; null when it is empty or not a JSON list. */
    val registerTimeList: ArrayList<AppointmentTimeBean>?
        get() {
            val scope = registerTimeScope
            if (scope.isNullOrBlank()) return null
            return try {
                Gson().fromJson<ArrayList<AppointmentTimeBean>>(
                    scope, object : TypeToken<ArrayList<AppointmentTimeBean>>() {}.type
                )
            } catch (e: Exception) {
                null
            }
        }
}
