/*
 * How complete the clinic's profile is, in percent, and what is still missing.
 */
package com.taltevan.working.entity

import java.io.Serializable

class ClinicPerfectRateBean : Serializable {
    var perfectRate: Int = 0
    var tips: String? = null
}
