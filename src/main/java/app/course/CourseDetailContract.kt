/*
 * Contract between CourseDetailPresenter2 and the video course page (VideoDetailActivity): the
 * requests the presenter takes and the results the page gets.
 */
package app.course

import basemodule.BaseView2
import com.taltevan.course.entity.Course
import com.taltevan.course.entity.PaymentBean

interface CourseDetailContract {

    interface View : BaseView2 {
        /** status false: the request failed; true with a null course: there is no such course. */
        fun onCourseLoaded(status: Boolean, c: Course?)

        /** The favorite was toggled (subscribeChannel or unsubscribeChannel). */
        fun onChannelSubscribed(status: Boolean)

        fun onPraiseResult(status: Boolean)

        fun onShareRecorded(status: Boolean?, courseId: String?)

        fun onSubmitResult(status: Boolean)

        fun onPaymentResult(status: Boolean, p: PaymentBean?)

        /** User info was reloaded (e.g. once a payment is back): the page loads the course again. */
        fun onUserLoaded()

        fun showShareDialog()
    }

    interface Presenter {
        fun loadCourseDetail(courseId: String)

        /** Toggles the favorite (the server flips it); favorite is the course's current state. */
        fun subscribeChannel(courseId: String, favorite: Int)

        fun unsubscribeChannel(courseId: String)

        fun praiseCourse(courseId: String)

        fun recordVideoPlay(courseId: String)

        fun submitOrder(buyType: Int, courseId: String)

        fun loadUserInfo()

        fun incrementReadCount(courseId: String)

        fun recordShare(courseId: String?)
    }
}
