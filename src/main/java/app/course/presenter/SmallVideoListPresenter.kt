/*
 * Drives the short-video list screen. Pages come from the short-video channel (courseChannelId 7)
 * ten at a time; loadCoursesFrom first fetches the chosen course and puts it at the head of the
 * first page. The course that comes on screen is counted as read, collect toggles the favourite of
 * a course and likeCourse likes the course that is playing. Each outcome goes back to the view;
 * onAttach creates the data sources and onDetach drops them, so requests do nothing after detach.
 */
package app.course.presenter

import api.check.ChannelRemoteSource
import api.check.ChannelRemoteSourceImpl
import app.course.SmallVideoListContract
import basemodule.BasePresenter2
import com.taltevan.base.entity.EmptyDataRes
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.ListResponse
import com.taltevan.course.entity.Course
import course.repository.CourseRemoteSource
import course.repository.CourseRepositoryImpl
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class SmallVideoListPresenter(iView: SmallVideoListContract.SmallVideoListView) :
    BasePresenter2<SmallVideoListContract.SmallVideoListView>(iView),
    SmallVideoListContract.Presenter {

    private var courseSource: CourseRemoteSource? = null
    private var channelSource: ChannelRemoteSource? = null

    /** Last page that arrived; 0 before the first one. */
    private var pageNo = 0

    /** Rows received so far, to tell whether the total has been reached. */
    private var loadedCount = 0

    /** The course put at the head of the list by loadCoursesFrom; later pages leave it out. */
    private var headCourse: Course? = null

    override fun onAttach() {
        courseSource = CourseRepositoryImpl()
        channelSource = ChannelRemoteSourceImpl()
    }

    override fun onDetach() {
        courseSource = null
        channelSource = null
    }

    override fun loadCourses(loadMore: Boolean) {
        if (!loadMore) headCourse = null
        requestPage(loadMore)
    }

    private fun requestPage(loadMore: Boolean) {
        val source = courseSource ?: return
        val page = if (loadMore) pageNo + 1 else 1
        source.getChannelCourses(SMALL_VIDEO_CHANNEL, page, PAGE_SIZE)
            .compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ListResponse<Course>>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: ListResponse<Course>?) {
                    deliverPage(page, loadMore, t)
                }

                override fun onError(exception: ApiException2) {
                    view?.onCoursesLoaded(false, loadMore, null, false)
                }
            })
    }

    override fun loadCoursesFrom(courseId: String) {
        val source = courseSource ?: return
        source.getCourseDetail2(courseId)
            .compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Course>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Course?) {
                    headCourse = t
                    requestPage(false)
                }

                override fun onError(exception: ApiException2) {
                    // Without the chosen course the list simply starts at the first page.
                    loadCourses(false)
                }
            })
    }

    private fun deliverPage(page: Int, loadMore: Boolean, response: ListResponse<Course>?) {
        pageNo = page
        val rows = response?.rows ?: emptyList()
        loadedCount = if (loadMore) loadedCount + rows.size else rows.size
        val total = response?.total ?: 0
        val haveMore = rows.size >= PAGE_SIZE && loadedCount < total
        val head = headCourse
        val result = if (head != null) {
            ListResponse<Course>().also {
                it.rows = (if (loadMore) emptyList() else listOf(head)) + rows.filter { row -> row.id != head.id }
                it.total = maxOf(total, it.rows.size)
            }
        } else {
            response
        }
        view?.onCoursesLoaded(true, loadMore, result, haveMore)
    }

    override fun updateCurrentCourse(courseId: String) {
        val source = courseSource ?: return
        source.incrementReadCount(courseId)
            .subscribe(object : BaseHttpObserver<Any>(false) {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {}

                override fun onError(exception: ApiException2) {
                    // A lost read count is not shown to the user.
                }
            })
    }

    override fun collectCourse(courseId: String) {
        val source = channelSource ?: return
        source.collect(courseId, BIZ_TYPE_COURSE)
            .compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {
                    view?.onCollectUpdated(true, courseId)
                }

                override fun onError(exception: ApiException2) {
                    view?.showLoading(false)
                }
            })
    }

    override fun likeCourse(courseId: String) {
        val source = channelSource ?: return
        source.praise(courseId, BIZ_TYPE_COURSE)
            .compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<EmptyDataRes>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: EmptyDataRes?) {
                    view?.onLikeUpdated(true, courseId)
                }

                override fun onError(exception: ApiException2) {
                    view?.showLoading(false)
                }
            })
    }

    private companion object {
        const val SMALL_VIDEO_CHANNEL = 7
        const val PAGE_SIZE = 10
        const val BIZ_TYPE_COURSE = 5
    }
}
