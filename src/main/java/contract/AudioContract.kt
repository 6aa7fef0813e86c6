/*
 * Contract between AudioDetailPresenter and the audio screens: the results every audio view gets
 * (like, favorite, share, purchase, payment), the extra results of the detail screen and of the
 * list screen, and the requests the presenter takes.
 */
package contract

import basemodule.BaseView2
import com.taltevan.course.entity.Course
import com.taltevan.course.entity.PaymentBean

interface AudioContract {

    interface AudioView : BaseView2 {
        fun onPraiseResult(success: Boolean?, courseId: String?)

        fun onFavoriteResult(success: Boolean?, courseId: String?)

        fun onShareResult(success: Boolean?, courseId: String?)

        /** Outcome of submitting an order that needs no payment step. */
        fun onBuyResult(success: Boolean)

        /** Payment data for a submitted order (null on failure). */
        fun onPayResult(success: Boolean, data: PaymentBean?)
    }

    interface AudioDetailIView : AudioView {
        /** The course detail, or null when it could not be loaded. */
        fun onCourseLoaded(course: Course?)

        /** User info was reloaded (after a payment): the page reloads itself. */
        fun onRefreshFinished()
    }

    interface AudioListIView : AudioView {
        fun showCourseList(list: List<Course>?, total: Int)
    }

    interface AudioPresenter {
        fun submitPlayRecord(videoName: String?)

        fun loadCourseDetail(courseId: String?)

        fun loadCourseList(pageIndex: Int, pageNum: Int)

        fun loadUserInfo()

        fun incrementReadCount(channelId: String?)

        fun recordShare(channelId: String?)

        fun queryOrderStatus(type: Int, courseId: String)

        fun praiseCourse(bizId: String)

        fun toggleFavorite(bizId: String)
    }
}
