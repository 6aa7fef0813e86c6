/*
 * Contract of FeedbackPresenter: the kinds of feedback, and sending feedback (its pictures are
 * compressed and uploaded first).
 */
package callback

import basemodule.BaseView2
import com.taltevan.common.entity.FeedbackTypeBean

class FeedbackContract {
    interface Presenter {
        fun loadFeedbackTypes()

        /** list: local picture paths. */
        fun sendFeedback(typeBean: FeedbackTypeBean, content: String?, list: List<String>?)
    }

    interface View : BaseView2 {
        /** The kinds of feedback. */
        fun onTypesResult(success: Boolean, list: List<FeedbackTypeBean>?)

        fun onSubmitResult(success: Boolean)
    }
}
