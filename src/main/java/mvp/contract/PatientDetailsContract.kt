/*
 * Contract of the patient details screen (PatientDetailsPresenter): the patient, pages of the
 * patient's medical records (with check reports for followed patients), deleting a record and
 * saving the patient's labels.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.entity.MedicalRecordBean

class PatientDetailsContract {
    interface Presenter {
        fun getPatientInfo(patientId: String)

        /** isMore: the next page, else the first. */
        fun loadMedicalRecords(patientId: String, isMore: Boolean)

        /** Records and check reports of a followed patient; clinicId may be empty. */
        fun loadFollowMedicalRecords(patientId: String, isMore: Boolean, clinicId: String)

        fun deleteMedicalRecord(id: Int)

        /** labels: the picked label names; null clears them. */
        fun saveLabels(patientId: String, labels: List<String>?)
    }

    interface View : BaseView2 {
        fun onPatientLoaded(success: Boolean, patientBean: PatientBean?)

        fun onMedicalRecordsLoaded(success: Boolean, isMore: Boolean, haveMore: Boolean, list: List<MedicalRecordBean>?)

        fun onMedicalRecordDeleted(success: Boolean, id: Int)

        /** labelStr: the saved labels joined by "#". */
        fun onLabelSaved(success: Boolean, labelStr: String)
    }
}
