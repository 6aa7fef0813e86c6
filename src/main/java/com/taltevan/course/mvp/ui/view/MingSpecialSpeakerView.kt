/*
 * The teacher block of a subject page (layout course_view_ming_special_speaker_layout): the
 * expert's avatar, name, title and introduction, then the subject's own introduction, both as
 * HTML led by htmlHead.
 */
package com.taltevan.course.mvp.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.taltevan.base.glide.loadWithPlaceholder
import com.taltevan.common.widgets.NoScrollWebView
import com.taltevan.course.R
import com.taltevan.course.entity.Course
import com.taltevan.course.entity.htmlHead

class MingSpecialSpeakerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.course_view_ming_special_speaker_layout, this, true)
        findViewById<TextView>(R.id.course_view_ming_special_speaker_layout_type).text = "讲师介绍"
    }

    fun bindCourse(course: Course) {
        findViewById<ImageView>(R.id.course_view_ming_special_speaker_layout_head)
            .loadWithPlaceholder(course.expertVo?.avatarPath, R.mipmap.course_default_expert_imag)
        findViewById<TextView>(R.id.course_view_ming_special_speaker_layout_name).text = course.expertVo?.name
        findViewById<TextView>(R.id.course_view_ming_special_speaker_layout_title).text = course.expertVo?.title
        findViewById<NoScrollWebView>(R.id.course_view_ming_special_speaker_layout_introduct)
            .loadDataWithBaseURL(null, htmlHead + (course.expertVo?.introduction ?: ""), "text/html", "UTF-8", "")
        findViewById<NoScrollWebView>(R.id.course_view_ming_special_speaker_layout_remak)
            .loadDataWithBaseURL(null, htmlHead + (course.subjectIntroduction ?: ""), "text/html", "UTF-8", "")
    }
}
