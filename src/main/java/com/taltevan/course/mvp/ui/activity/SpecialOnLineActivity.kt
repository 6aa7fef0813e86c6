/*
 * Online subject screen that supplies its own content layout. After the base class handles the
 * refresh state, each loaded page goes with isRefresh to the list view. Nothing is passed when the
 * list or the view is null.
 */
package com.taltevan.course.mvp.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.course.R
import com.taltevan.course.entity.Course
import kotlinx.android.synthetic.main.course_activity_busi_special_online.*

@Route(path = "/course/SpecialOnLineActivity")
class SpecialOnLineActivity : SpecialBaseActivity() {
    override fun getContentLayoutId() = R.layout.course_activity_busi_special_online

    override fun onCustomSetup() {}

    override fun onCoursesLoaded(courses: MutableList<Course>?, total: Int?) {
        super.onCoursesLoaded(courses, total)
        courses?.run {
            // 课程列表
            course_activity_busi_special_online_list?.apply {
                setData(this@run, isRefresh)
            }
        }
    }
}
