/*
 * The subject row of a course page: names the subject (series) the course belongs to; a tap runs
 * the click action the screen sets (opening the subject). Hidden when the course has no subject
 * or the page was opened from that subject.
 */
package com.taltevan.course.mvp.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.taltevan.course.entity.Course

class CollegeSubjectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val text = TextView(context).apply {
        setTextColor(0xFF222222.toInt())
        textSize = 14f
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(text)
        visibility = View.GONE
    }

    fun setViewOnClickListener(action: () -> Unit) {
        setOnClickListener { action() }
    }

    fun bind(course: Course?, fromSubject: Boolean) {
        val subjectId = course?.subjectId
        if (fromSubject || subjectId.isNullOrEmpty() || "0" == subjectId) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        text.text = "所属专题 >"
    }
}
