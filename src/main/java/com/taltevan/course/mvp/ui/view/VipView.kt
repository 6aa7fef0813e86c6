/*
 * The members row of a course page: shown for a paid course the user has not bought, inviting
 * them to become a member; a tap runs the click action the screen sets.
 */
package com.taltevan.course.mvp.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.taltevan.course.entity.Course

class VipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val text = TextView(context).apply {
        text = "开通会员，精品课程免费学"
        setTextColor(0xFF8A5A00.toInt())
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

    /** Visible only while the course still needs paying; a null course hides the row. */
    fun bind(course: Course?) {
        visibility = if (course != null && course.needPay()) View.VISIBLE else View.GONE
    }
}
