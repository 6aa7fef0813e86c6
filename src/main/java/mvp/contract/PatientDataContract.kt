/*
 * Contract of the patient data screen (PatientDataPresenter): load the patient, save the edited
 * data.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.common.entity.PatientBean

class PatientDataContract {
    interface Presenter {
        fun loadPatient(patientId: String)

        fun savePatient(patient: PatientBean)
    }

    interface View : BaseView2 {
        fun onPatientLoaded(success: Boolean, bean: PatientBean?)

        fun onSaveResult(success: Boolean)
    }
}
