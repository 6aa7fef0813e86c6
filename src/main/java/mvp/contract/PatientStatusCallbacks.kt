/*
 * The view gets a success flag and a nullable status, and the action listener gets a patient id
 * and a status.
 */
package mvp.contract

import basemodule.BaseView2

class PatientStatusCallbacks {
    interface PatientStatusListener : BaseView2 {
        fun onStatusChanged(success: Boolean, status: Int?)
    }

    interface PatientStatusActionListener {
        fun toggleBlacklist(patientId: String, status: Int)
    }
}
