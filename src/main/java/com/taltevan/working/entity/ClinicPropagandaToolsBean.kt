/*
 * One publicity tool of the clinic (posters, videos, articles ...) with how often it was used.
 */
package com.taltevan.working.entity

import java.io.Serializable

class ClinicPropagandaToolsBean : Serializable {
    var type: Int = 0
    var title: String? = null
    var icon: String? = null
    var count: Int = 0
    var url: String? = null
}
