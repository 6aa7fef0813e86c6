/*
 * The recommended-courses row of the business college page: a vertical list of course rows
 * (CollegeHolderVerItem); a tap on a course goes to the page listener's onCourseClicked.
 */
package com.calnero.mzt.mvp.ui.adapter.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calnero.mzt.R
import com.calnero.mzt.mvp.ui.adapter.BusiCollegeAdapter
import com.taltevan.course.entity.Course

/**
 * Each course row lives in a nested vertical RecyclerView. Its anonymous adapter reads the courses
 * list below, and bindCourses refills that list.
 */
class BusiCollegeHolderVerItem(view: View, private val listener: BusiCollegeAdapter.BusiCollegeListener) :
    RecyclerView.ViewHolder(view) {

    /**
     * This list is shared with the inner adapter, which reads rows and count from it, so change it
     * only through bindCourses, which notifies the adapter afterwards.
     */
    private val courses: MutableList<Course> = mutableListOf()

    private val list: RecyclerView = view.findViewById(R.id.item_college_busi_ver_list)

    init {
        // The safe call skips the title when the inflated layout has no such view.
        view.findViewById<TextView>(R.id.item_college_busi_ver_title)?.text = "推荐课程"
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = object : RecyclerView.Adapter<CollegeHolderVerItem>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollegeHolderVerItem {
                val item = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_college_ver_item, parent, false)
                // Every row created here sends its tap on to the page listener's onCourseClicked,
                // with the course passed through as it is, null included.
                return CollegeHolderVerItem(item, object : CollegeHolderVerItem.OnCourseClickListener {
                    override fun onCourseClick(course: Course?) {
                        listener.onCourseClicked(course)
                    }
                })
            }

            override fun onBindViewHolder(holder: CollegeHolderVerItem, position: Int) {
                holder.bindCourse(courses[position])
            }

            override fun getItemCount(): Int = courses.size
        }
    }

    /**
     * Replaces all rows with data, and null leaves the list empty. Unlike the grid row's
     * bindCourses, it never scrolls back to the first row.
     */
    fun bindCourses(data: List<Course>?) {
        courses.clear()
        data?.let { courses.addAll(it) }
        // The notify comes after the clear and the add, so the adapter's count always matches the
        // list it reads.
        list.adapter?.notifyDataSetChanged()
    }
}
