/*
 * One appointment a patient booked with the clinic.
 */
package com.taltevan.working.entity

import java.io.Serializable

/**
 * Holds a booking: its ids, the patient's name, avatar and mobile, the appointment and creation
 * times as strings, a remark and an integer status.
 */
class ClinicAppointmentBean : Serializable {
    var id: String? = null
    var patientId: String? = null
    var patientName: String? = null
    var patientAvatar: String? = null
    var mobile: String? = null
    var appointmentTimeStr: String? = null
    var createTimeStr: String? = null
    var remark: String? = null
    var status: Int = 0
}
