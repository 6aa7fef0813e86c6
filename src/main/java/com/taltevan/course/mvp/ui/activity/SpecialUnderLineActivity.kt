/*
 * Offline subject screen built on the base activity. It hides the sort bar and calls setEnableLoadMore(false) on
 * the shared refresh view. Once the detail loads it shows the subject introduction as HTML, and it
 * passes each course page with the isRefresh flag to its own list.
 */
package com.taltevan.course.mvp.ui.activity

import android.view.View
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.course.R
import com.taltevan.course.entity.Course
import com.taltevan.course.entity.htmlHead
import kotlinx.android.synthetic.main.course_activity_base_special.*
import kotlinx.android.synthetic.main.course_activity_busi_special_underline.*

@Route(path = "/course/SpecialUnderLineActivity")
class SpecialUnderLineActivity : SpecialBaseActivity() {
    override fun getContentLayoutId() = R.layout.course_activity_busi_special_underline

    override fun onCustomSetup() {}

    override fun initView() {
        super.initView()
        // The sort layout lives in the content that super.initView() inflates, so this lookup must
        // come after that call.
        findViewById<RelativeLayout>(R.id.course_view_ming_special_list_layout_sort).visibility = View.GONE
        course_activity_base_special_refresh_view.setEnableLoadMore(false)
    }

    override fun onCourseLoaded(course: Course?) {
        super.onCourseLoaded(course)
        // Puts htmlHead before subjectIntroduction and loads the result as UTF-8 HTML with a null
        // base URL.
        course?.run {
            // 详情
            course_activity_busi_special_underline_text.loadDataWithBaseURL(
                null, htmlHead + subjectIntroduction, "text/html", "UTF-8", "")
        }
    }

    override fun onCoursesLoaded(courses: MutableList<Course>?, total: Int?) {
        super.onCoursesLoaded(courses, total)
        courses?.run {
            // 课程列表
            course_activity_busi_special_underline_list?.apply {
                setData(this@run, isRefresh)
            }
        }
    }
}
