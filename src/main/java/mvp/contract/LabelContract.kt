/*
 * Contracts of the patient labels: the label list of the patient search (LabelListPresenter,
 * View2) and the label group screen (MarkGroupPresenter, View), where labels are picked, created,
 * deleted and the picked ones submitted.
 */
package mvp.contract

import basemodule.BaseView2
import com.taltevan.working.entity.LabelBean
import com.taltevan.working.entity.res.LabelListResBean

class LabelContract {
    interface Presenter {
        /** isSelected: only the labels that carry patients. */
        fun loadLabels(isSelected: Boolean)
    }

    interface View2 : BaseView2 {
        fun onLabelsLoaded(success: Boolean, labelList: ArrayList<LabelBean>?)
    }

    interface GroupPresenter {
        fun loadLabelList(flag: Int)

        /** Saves the clinic's labels as listed (labels left out are deleted). */
        fun saveLabels(labels: List<LabelBean>)

        fun createLabel(newLabel: String)

        fun submitSelectedLabels(labels: List<String>)
    }

    interface View : BaseView2 {
        fun onLabelListLoaded(success: Boolean, bean: LabelListResBean?)

        fun onLabelSaved(success: Boolean)

        fun onLabelCreated(success: Boolean, newLabel: String)

        fun onSelectResult(success: Boolean)
    }
}
