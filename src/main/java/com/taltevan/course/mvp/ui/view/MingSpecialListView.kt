/*
 * The course list of a subject page (layout course_view_ming_special_list_layout): a header bar
 * (course_view_ming_special_list_layout_sort, which a screen may hide) over the course rows. setData
 * replaces the rows on a refresh and appends them on a load-more; a tap opens the course from the
 * subject.
 */
package com.taltevan.course.mvp.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.norrato.CourseLauncher
import com.calnero.mzt.mvp.ui.adapter.holder.CollegeHolderVerItem
import com.taltevan.course.R
import com.taltevan.course.entity.Course
import com.taltevan.course.entity.CourseType

class MingSpecialListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val courses = mutableListOf<Course>()
    private val count: TextView
    private val list: RecyclerView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.course_view_ming_special_list_layout, this, true)
        findViewById<TextView>(R.id.course_view_ming_special_list_layout_title).text = "课程目录"
        count = findViewById(R.id.course_view_ming_special_list_layout_count)
        list = findViewById(R.id.course_view_ming_special_list_layout_list)
        list.layoutManager = LinearLayoutManager(context)
        list.isNestedScrollingEnabled = false
        list.adapter = object : RecyclerView.Adapter<CollegeHolderVerItem>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollegeHolderVerItem {
                val item = LayoutInflater.from(parent.context).inflate(R.layout.item_college_ver_item, parent, false)
                return CollegeHolderVerItem(item, object : CollegeHolderVerItem.OnCourseClickListener {
                    override fun onCourseClick(course: Course?) = openCourse(course)
                })
            }

            override fun onBindViewHolder(holder: CollegeHolderVerItem, position: Int) {
                holder.bindCourse(courses[position])
            }

            override fun getItemCount(): Int = courses.size
        }
    }

    fun setData(data: List<Course>, isRefresh: Boolean) {
        if (isRefresh) courses.clear()
        courses.addAll(data)
        count.text = "共${courses.size}节"
        list.adapter?.notifyDataSetChanged()
    }

    private fun openCourse(course: Course?) {
        course ?: return
        val type = when (course.courseType) {
            1 -> CourseType.COURSE_VIDEO
            2 -> CourseType.COURSE_AUDIO
            else -> null
        }
        CourseLauncher.openCourse(context, type, course.id, course.courseChannelId, true)
    }
}
