/*
 * A clinic poster of the paged poster list (content/posterList).
 */
package com.taltevan.common.entity

import java.io.Serializable

class ClinicPostersBean : Serializable {
    var id: String? = null
    var name: String? = null
    var pic: String? = null
}
