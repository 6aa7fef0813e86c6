/*
 * The A-Z patient list's side of PatientListPresenter's contract, under the list's names.
 */
package contract

import com.taltevan.common.entity.PatientBean
import com.taltevan.working.entity.AZItemEntity

class PatientListContract {
    interface View : PatientListCallbacks.PatientListListener {
        fun onPatientsLoaded(success: Boolean, totalSize: Int, list: ArrayList<AZItemEntity<PatientBean>>?)

        override fun onPatientListLoaded(success: Boolean, totalSize: Int, list: ArrayList<AZItemEntity<PatientBean>>?) =
            onPatientsLoaded(success, totalSize, list)
    }
}
