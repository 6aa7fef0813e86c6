/*
 * Shows one course as a grid tile and reports taps on it through the nested ItemClickListener. The
 * constructor sizes the image once and installs a click handler that reads the course field at tap
 * time. The handler therefore reports the course from the latest bind.
 */
package com.calnero.mzt.mvp.ui.adapter.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import app.date.ScreenUtils
import com.taltevan.base.glide.loadTransformedWithFallback
import com.taltevan.common.widgets.SquareImageView
import com.taltevan.course.entity.Course
import com.calnero.mzt.R

class CollegeHolderGridItem(@NonNull view: View, listener: ItemClickListener?) :
    RecyclerView.ViewHolder(view) {
    private var view: View? = view
    private var course: Course? = null

    init {
        // Width and height are both half the screen width minus dp(42.5f), so the image is square.
        // For example, a 1080-pixel-wide screen gives 540 minus that margin in pixels.
        view.findViewById<SquareImageView>(R.id.item_college_grid_item_imag)?.run {
            layoutParams = FrameLayout.LayoutParams(
                ScreenUtils.screenWidth() / 2 - ScreenUtils.dp(42.5f),
                ScreenUtils.screenWidth() / 2 - ScreenUtils.dp(42.5f),
            )
        }
        this.view?.setOnClickListener {
            listener?.onItemClick(course)
        }
    }

    fun bind(course: Course) {
        this.course = course
        if (course == null) {
            return
        }
        view?.findViewById<SquareImageView>(R.id.item_college_grid_item_imag)?.loadTransformedWithFallback(
            course.thumbnail,
            10,
            R.mipmap.course_default_clinic_imag
        )
        view?.findViewById<TextView>(R.id.item_college_grid_item_title)?.text =
            course.displayName
        // The type label is hidden when courseTypeName is null or empty. Both branches set
        // visibility because the holder is recycled.
        if (!course.courseTypeName.isNullOrEmpty()) {
            view?.findViewById<TextView>(R.id.item_college_grid_item_type)?.visibility =
                View.VISIBLE
            view?.findViewById<TextView>(R.id.item_college_grid_item_type)?.text =
                course.courseTypeName
        } else {
            view?.findViewById<TextView>(R.id.item_college_grid_item_type)?.visibility =
                View.GONE
        }
        view?.findViewById<TextView>(R.id.item_college_grid_item_num)?.text =
            course.learnCount.toString() + "人学过"
    }

    interface ItemClickListener {
        fun onItemClick(course: Course?)
    }
}
