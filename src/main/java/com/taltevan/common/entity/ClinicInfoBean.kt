/*
 * The clinic's business card: name, avatar, address, contact and introduction.
 */
package com.taltevan.common.entity

import java.io.Serializable

class ClinicInfoBean : Serializable {
    var clinicId: String? = null
    var clinicName: String? = null
    var avatarUrl: String? = null
    var address: String? = null
    var contact: String? = null
    var mobile: String? = null
    var introduction: String? = null
    var qrCodeUrl: String? = null
}
