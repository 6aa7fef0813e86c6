/*
 * Groups two course-list interfaces: a presenter declaring load, status, purchase and order
 * requests, and a view extending BaseView2 that declares the result callbacks.
 */
package app.course

import basemodule.BaseView2
import com.taltevan.course.entity.Course
import com.taltevan.course.entity.PaymentBean

class CourseListContract {

    interface CourseListPresenter {
        fun loadCourseDetail(courseId: String)
        fun reloadCourses()
        fun queryCourseStatus(subjectId: String?)
        fun checkPurchase(courseId: String?)
        fun createOrder(buyType: Int, courseId: String)
        fun loadCoursesBySubject(subjectId: String, pageIndex: Int, pageSize: Int)
    }

    interface CourseListView : BaseView2  {


        /**
         * Both the list and its size are nullable, so implementations must handle either being
         * absent.
         */
        fun onCoursesLoaded(result: MutableList<Course>?, size: Int?)

        fun onCourseLoaded(result: Course?)

        /**
         * The signature allows paymentBean to be null even when success is true.
         */
        fun onPaymentResult(success: Boolean, paymentBean: PaymentBean?)

        fun onCheckPurchaseComplete(success: Boolean)

        fun onFinished()
    }
}
