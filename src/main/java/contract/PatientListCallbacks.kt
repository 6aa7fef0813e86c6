/*
 * Contract of PatientListPresenter: all patients as A-Z rows (a title row per letter, then its
 * patients) and their total.
 */
package contract

import basemodule.BaseView2
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.entity.AZItemEntity

class PatientListCallbacks {
    interface PatientListActionListener {
        fun loadPatients()
    }

    interface PatientListListener : BaseView2 {
        fun onPatientListLoaded(success: Boolean, totalSize: Int, list: ArrayList<AZItemEntity<PatientBean>>?)
    }
}
