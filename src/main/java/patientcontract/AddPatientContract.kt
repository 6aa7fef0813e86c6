/*
 * The add-patient screen's side of AddPatientPresenter's contract, under the screen's names.
 */
package patientcontract

import com.taltevan.working.entity.res.LabelListResBean
import contract.AddPatientCallbacks

class AddPatientContract {
    interface View : AddPatientCallbacks.View {
        fun onLabelListLoaded(success: Boolean, bean: LabelListResBean?)

        fun onAddPatientResult(success: Boolean, patientId: String?)

        override fun onLabelList(success: Boolean, bean: LabelListResBean?) = onLabelListLoaded(success, bean)

        override fun onPatientAdded(success: Boolean, patientId: String?) = onAddPatientResult(success, patientId)
    }
}
