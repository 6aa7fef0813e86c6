/*
 * Contract between CourseDetailPresenter2 and the video course page (VideoDetailActivity): the
 * requests the presenter takes and the results the page gets. The presenter reports under its own
 * names (onChannelSubscribed, onSubmitResult, onUserLoaded ...); each of these passes on to the
 * page's result method of the same meaning.
 */
package app.course

import basemodule.BaseView2
import com.taltevan.course.entity.Course
import com.taltevan.course.entity.PaymentBean

interface CourseDetailContract {

    interface View : BaseView2 {
        /** status false: the request failed; true with a null course: there is no such course. */
        fun onCourseLoaded(status: Boolean, c: Course?)

        fun onFavoriteResult(status: Boolean)

        fun onPraiseResult(status: Boolean)

        fun onShareResult(status: Boolean?, courseId: String?)

        fun onBuyResult(status: Boolean)

        fun onPaymentResult(status: Boolean, p: PaymentBean?)

        /** Loads the course again (after user info was reloaded, e.g. once a payment is back). */
        fun reloadCourse()

        fun showShareDialog()

        fun onChannelSubscribed(success: Boolean) = onFavoriteResult(success)

        fun onUnsubscribed(success: Boolean) = onFavoriteResult(success)

        fun onSubmitResult(success: Boolean) = onBuyResult(success)

        fun onUserLoaded() = reloadCourse()

        fun onShareRecorded(success: Boolean, courseId: String?) = onShareResult(success, courseId)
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
