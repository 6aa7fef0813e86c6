/*
 * A patient of the clinic as the backend sends it: identity, contact, gender ("1" male, "2"
 * female), age, comma-separated labels, the blacklist flag (1 = blacklisted), whether the patient
 * follows the clinic, whether it is new (newFlag 1), and whether the entry is the built-in
 * assistant rather than a real patient.
 */
package com.taltevan.common.entity

import java.io.Serializable

class PatientBean : Serializable {
    var id: String? = null
    var userName: String? = null
    var nickName: String? = null
    var avatar: String? = null
    var mobile: String? = null
    var gender: String? = null
    var patientAge: Int? = null
    var label: String? = null
    var blacklistFlag: Int = 0
    var isFollowFlag: Boolean = false
    var newFlag: Int = 0
    var isMZTAssistant: Boolean = false
    var patientItemDesStr: String? = null

    val isBlack: Boolean
        get() = blacklistFlag == 1

    fun showNew(): Boolean = newFlag == 1

    /** Stores a gender code (1 male, 2 female) as the string the backend uses. */
    fun setGenderStringFor(sex: Int) {
        gender = sex.toString()
    }
}
