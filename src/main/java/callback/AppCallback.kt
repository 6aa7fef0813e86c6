/*
 * Views of the app's shared presenters under the names their screens use. ActionResultView is the
 * audio list screen's side of AudioDetailPresenter's contract: each result the presenter reports
 * passes on to the screen's callback of the same meaning.
 */
package callback

import com.taltevan.course.entity.Course
import com.taltevan.course.entity.PaymentBean
import contract.AudioContract

class AppCallback {
    interface ActionResultView : AudioContract.AudioListIView {
        fun onCollectResult(success: Boolean?, courseId: String?)

        fun onPayStatus(success: Boolean)

        fun onPaymentResult(success: Boolean, paymentBean: PaymentBean?)

        fun onCourseListResult(result: MutableList<Course>?, total: Int?)

        override fun onFavoriteResult(success: Boolean?, courseId: String?) = onCollectResult(success, courseId)

        override fun onBuyResult(success: Boolean) = onPayStatus(success)

        override fun onPayResult(success: Boolean, data: PaymentBean?) = onPaymentResult(success, data)

        override fun showCourseList(list: List<Course>?, total: Int) = onCourseListResult(list?.toMutableList(), total)
    }
}
