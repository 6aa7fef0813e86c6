/*
 * The head of a subject page (layout course_view_ming_special_top_layout): the cover image, the
 * subject name with an arrow, the learner count, the members row and a share button. A tap on the
 * image asks the listener to play, on the name row to open the expert introduction, and on the
 * share button to share.
 */
package com.taltevan.course.mvp.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.date.ScreenUtils
import com.taltevan.base.glide.loadWithPlaceholder
import com.taltevan.course.R
import com.taltevan.course.entity.Course

class MingSpecialCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var listener: OnCoverViewListener? = null

    private val image: ImageView
    private val subject: TextView
    private val num: TextView
    private val vip: VipView

    init {
        LayoutInflater.from(context).inflate(R.layout.course_view_ming_special_top_layout, this, true)
        image = findViewById(R.id.course_view_ming_special_top_layout_image)
        subject = findViewById(R.id.course_view_ming_special_top_layout_subject)
        num = findViewById(R.id.course_view_ming_special_top_layout_num)
        vip = findViewById(R.id.ming_special_top_vip_layout)
        // Same 750:350 cover ratio as the expert introduction page.
        image.layoutParams.height = ScreenUtils.getScreenWidth() * 350 / 750
        image.setOnClickListener { listener?.toCoursePlay() }
        subject.setOnClickListener { listener?.toExpertIntroduce() }
        findViewById<ImageView>(R.id.course_view_ming_special_top_layout_image_arrow)
            .setOnClickListener { listener?.toExpertIntroduce() }
        findViewById<ImageView>(R.id.course_view_ming_special_top_layout_share)
            .setOnClickListener { listener?.showShareDialog() }
    }

    fun setOnCoverViewListener(listener: OnCoverViewListener?) {
        this.listener = listener
    }

    fun bindCourse(course: Course) {
        image.loadWithPlaceholder(course.picPropaganda, R.mipmap.common_icon_hor_default)
        subject.text = course.name
        num.text = "${course.learnCount}人学过"
        vip.bind(course)
    }

    interface OnCoverViewListener {
        fun toExpertIntroduce()

        fun showShareDialog()

        fun toCoursePlay()
    }
}
