/*
 * Contract of the short-video list screen: the view hears about loaded pages and about the
 * collect and like results of one course; the presenter loads pages (from the start or starting
 * at one course), records which course is on screen, and collects or likes a course.
 */
package app.course

import basemodule.BaseView2
import com.taltevan.common.entity.ListResponse
import com.taltevan.course.entity.Course

class SmallVideoListContract {

    interface SmallVideoListView : BaseView2 {
        /** haveMore is false once the last page has arrived. */
        fun onCoursesLoaded(isSuccess: Boolean, isLoadMore: Boolean, listResponse: ListResponse<Course>?, haveMore: Boolean)

        fun onCollectUpdated(isCollect: Boolean, courseId: String)

        fun onLikeUpdated(isLike: Boolean, courseId: String)
    }

    interface Presenter {
        fun loadCourses(loadMore: Boolean)

        fun loadCoursesFrom(courseId: String)

        fun updateCurrentCourse(courseId: String)

        fun collectCourse(courseId: String)

        fun likeCourse(courseId: String)
    }
}
