/*
 * Binds courses into cards showing the cover, name, expert name and title, and learner count. A
 * tap on a card is forwarded to the OnCourseClickListener given at construction.
 */
package com.calnero.mzt.mvp.ui.adapter

import android.widget.ImageView

import com.taltevan.base.glide.loadTransformedWithFallback
import com.taltevan.common.recyclerviewlib.BViewHolder
import com.taltevan.common.recyclerviewlib.BaseAdapter
import com.taltevan.course.entity.Course
import com.calnero.mzt.R

class SubjectAdapter(list: MutableList<Course>?, listener: OnCourseClickListener?) :
    BaseAdapter<Course, BViewHolder>(list, R.layout.item_college_ver_item) {

    interface OnCourseClickListener {
        fun onCourseSelected(course: Course?)
    }

    private var listener: OnCourseClickListener?

    init {
        this.listener = listener
    }

    override fun convert(viewHolder: BViewHolder, item: Course) {

        (viewHolder.findViewById(R.id.item_college_ver_item_imag) as ImageView?)?.let {
            it.loadTransformedWithFallback(item.itemCoverUrl, 10, R.mipmap.common_default_news_ic)
        }
        // A null displayName or expert title shows empty text, so a recycled card keeps nothing
        // of the previous course.
        viewHolder.setText(R.id.item_college_ver_item_title, item.displayName.orEmpty())
        viewHolder.setText(R.id.item_college_ver_item_user_name, item.expertVo?.name.orEmpty())
        viewHolder.setText(R.id.item_college_ver_item_user_tag, item.expertVo?.title.orEmpty())
        viewHolder.setText(R.id.item_college_ver_item_num, "${item.learnCount}人学过")

        // Set again on every bind, so the tap reports the course currently shown; with a null
        // listener, taps do nothing.
        viewHolder.itemView.setOnClickListener() {
            listener?.onCourseSelected(item)
        }
    }
}
