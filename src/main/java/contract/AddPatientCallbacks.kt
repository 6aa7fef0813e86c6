/*
 * Contract of AddPatientPresenter: the clinic's labels to pick from, and adding a patient by hand
 * (the reply is the new patient's id).
 */
package contract

import basemodule.BaseView2
import com.taltevan.working.entity.res.LabelListResBean

class AddPatientCallbacks {
    interface Presenter {
        fun loadLabels()

        fun addPatient(name: String, sex: Int, age: String?, phone: String?, labelList: List<String>?)
    }

    interface View : BaseView2 {
        fun onLabelList(success: Boolean, bean: LabelListResBean?)

        fun onPatientAdded(success: Boolean, patientId: String?)
    }
}
