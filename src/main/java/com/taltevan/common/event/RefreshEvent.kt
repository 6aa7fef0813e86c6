/*
 * EventBus event telling native screens that a web page changed data of the given type, so
 * screens showing that data reload it.
 */
package com.taltevan.common.event

class RefreshEvent(val type: String?) {

    /** Patient information changed (type "patientInfoUpdate"). */
    val isPatientInfoUpdate: Boolean
        get() = type == TYPE_PATIENT_INFO_UPDATE

    companion object {
        const val TYPE_PATIENT_INFO_UPDATE = "patientInfoUpdate"
    }
}
