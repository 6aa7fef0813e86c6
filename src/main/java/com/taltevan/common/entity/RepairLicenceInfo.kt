/*
 * The repair licence details of a mobile number (check/getRepairLicenceInfo).
 */
package com.taltevan.common.entity

import java.io.Serializable

class RepairLicenceInfo : Serializable {
    var license_url1: String? = null
    var license_url2: String? = null
    var status: Int = 0
}
