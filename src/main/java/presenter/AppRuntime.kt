/*
 * Presenter of the subject screens (SpecialOnLineActivity, SpecialUnderLineActivity): loads the
 * subject detail and its course pages, records shares, and after a payment reloads the user info
 * before telling the view it may refresh. Every reply goes to the CourseListView callbacks.
 */
package presenter

import api.check.ChannelRemoteSource
import api.check.ChannelRemoteSourceImpl
import app.course.CourseListContract
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.ListResponse
import com.taltevan.common.entity.UserBean
import com.taltevan.course.entity.Course
import course.repository.CourseRemoteSource
import course.repository.CourseRepositoryImpl
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class AppRuntime(view: CourseListContract.CourseListView) : BasePresenter2<CourseListContract.CourseListView>(view) {

    private var courseSource: CourseRemoteSource? = null
    private var channelSource: ChannelRemoteSource? = null

    /** Courses of the subject loaded so far; resetList empties it before page 1 is asked for. */
    private val courses = mutableListOf<Course>()

    override fun onAttach() {
        courseSource = CourseRepositoryImpl()
        channelSource = ChannelRemoteSourceImpl()
    }

    override fun onDetach() {
        courseSource = null
        channelSource = null
    }

    /** Loads the subject; a null id or a failure reports a null subject. */
    fun loadCourseDetail(subjectId: String?) {
        if (subjectId == null) {
            view?.onCourseLoaded(null)
            return
        }
        val source = courseSource ?: return
        source.getCourseDetail2(subjectId).compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Course>() {
                override fun onStart(disposable: Disposable) {
                    addDisposable(disposable)
                }

                override fun onSuccess(course: Course?) {
                    view?.onCourseLoaded(course)
                }

                override fun onError(e: ApiException2) {
                    view?.onCourseLoaded(null)
                }
            })
    }

    fun resetList(subjectId: String) {
        courses.clear()
    }

    /** Loads one page of the subject's courses and hands the page and the total to the view. */
    fun loadCourses(subjectId: String, pageIndex: Int, pageSize: Int) {
        val source = courseSource ?: return
        source.getCourses3(subjectId, pageIndex, pageSize).compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ListResponse<Course>>() {
                override fun onStart(disposable: Disposable) {
                    addDisposable(disposable)
                }

                override fun onSuccess(result: ListResponse<Course>?) {
                    val page = result?.rows?.toMutableList()
                    page?.let { courses.addAll(it) }
                    view?.onCoursesLoaded(page, result?.total)
                }

                override fun onError(e: ApiException2) {
                    view?.onCoursesLoaded(null, null)
                }
            })
    }

    /** Records a share of the course; the outcome is not reported. */
    fun onShareSuccess(courseId: String) {
        val source = courseSource ?: return
        source.recordShare(courseId).compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>(false) {
                override fun onStart(disposable: Disposable) {
                    addDisposable(disposable)
                }

                override fun onSuccess(result: Any?) {}

                override fun onError(e: ApiException2) {}
            })
    }

    /** After a payment: reloads the user info (VIP state), then lets the view refresh either way. */
    fun onPayBack() {
        val source = channelSource ?: return
        source.getUserInfo().compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<UserBean>() {
                override fun onStart(disposable: Disposable) {
                    addDisposable(disposable)
                }

                override fun onSuccess(user: UserBean?) {
                    view?.onFinished()
                }

                override fun onError(e: ApiException2) {
                    view?.onFinished()
                }
            })
    }
}
