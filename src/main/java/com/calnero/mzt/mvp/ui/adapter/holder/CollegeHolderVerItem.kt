/*
 * Shows one course in a vertical list row and reports taps on the row to a listener. bindCourse
 * stores the course in a field. The click handler is set once in init and reads that field when
 * the tap happens, so a recycled row passes on the course it most recently showed.
 */
package com.calnero.mzt.mvp.ui.adapter.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taltevan.base.glide.loadTransformedWithFallback
import com.taltevan.course.entity.Course
import com.calnero.mzt.R

class CollegeHolderVerItem(itemView: View, listener: OnCourseClickListener) : RecyclerView.ViewHolder(itemView) {
    init {
        itemView.setOnClickListener {
            dispatchClick(listener, this@CollegeHolderVerItem, it)
        }
    }


    /**
     * Stays null until bindCourse first runs, so a tap before any bind reports null.
     */
    private var course: Course? = null
    fun bindCourse(course: Course) {
        this.course = course
        itemView.findViewById<ImageView>(R.id.item_college_ver_item_imag)?.let {
            it.loadTransformedWithFallback(
                course.itemCoverUrl, 10,
                R.mipmap.common_default_news_ic
            )
        }
        itemView.findViewById<TextView>(R.id.item_college_ver_item_title)?.text = course.displayName
        itemView.findViewById<TextView>(R.id.item_college_ver_item_user_name)?.text = course.expertVo?.name.orEmpty()
        itemView.findViewById<TextView>(R.id.item_college_ver_item_user_tag)?.text = course.expertVo?.title
        // With learnCount 12 this shows "12人学过".
        itemView.findViewById<TextView>(R.id.item_college_ver_item_num)?.text =
            course.learnCount.toString() + "人学过"
    }

    interface OnCourseClickListener {
        fun onCourseClick(course: Course?)
    }

    /**
     * The view argument is not read. The course comes from the holder at tap time.
     */
    private fun dispatchClick(
        listener: CollegeHolderVerItem.OnCourseClickListener,
        holder: CollegeHolderVerItem,
        view: View
    ) {
        listener.onCourseClick(holder.course)
    }
}
