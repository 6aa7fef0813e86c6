/*
 * Contract of the all-patients screen (AllPatientsPresenter): all patients as A-Z rows, and
 * sharing a product or an article with the picked patients.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.entity.AZItemEntity

class PatientsContract {
    interface Presenter {
        fun refreshPatients()

        /** bizId: the product's shelf id. */
        fun shareGoods(patientList: List<AZItemEntity<PatientBean>>, bizId: String)

        /** bizId: the article's id. */
        fun shareArticles(patientList: List<AZItemEntity<PatientBean>>, bizId: String)
    }

    interface PatientsView : BaseView2 {
        /** The rows the screen shows now, or null. */
        fun getPatientList(): List<AZItemEntity<PatientBean>>?

        /** The patients picked so far. */
        fun getSelectedItems(): List<AZItemEntity<PatientBean>>

        fun onPatientsLoaded(result: Boolean, list: ArrayList<AZItemEntity<PatientBean>>?)

        fun onGoodsShared(success: Boolean)

        fun onArticleShared(success: Boolean)
    }
}
