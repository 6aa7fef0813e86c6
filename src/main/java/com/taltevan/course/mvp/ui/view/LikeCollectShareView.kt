/*
 * The bar under a course: like count, collect (favorite) count and share count. A tap on like asks
 * the listener to like (only when not liked yet), a tap on collect toggles the favorite through
 * onCollect, and a tap on share asks to share. setData redraws the counts and states.
 */
package com.taltevan.course.mvp.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.taltevan.course.entity.Course

class LikeCollectShareView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var listener: Listener? = null
    private var course: Course? = null

    private val like = item()
    private val collect = item()
    private val share = item()

    init {
        orientation = HORIZONTAL
        addView(like, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(collect, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(share, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        like.setOnClickListener { if (course?.isPraise != 1) listener?.onLike() }
        collect.setOnClickListener { listener?.onCollect() }
        share.setOnClickListener { listener?.onShare() }
        setData(null)
    }

    private fun item(): TextView = TextView(context).apply {
        gravity = Gravity.CENTER
        textSize = 13f
        setPadding(0, 24, 0, 24)
    }

    fun setOnLCSViewListener(listener: Listener?) {
        this.listener = listener
    }

    fun setData(course: Course?) {
        this.course = course
        like.text = "点赞 " + (course?.praiseCount ?: 0)
        like.setTextColor(if (course?.isPraise == 1) ACTIVE else NORMAL)
        collect.text = (if (course?.isFavorite == 1) "已收藏 " else "收藏 ") + (course?.favoriteCount ?: 0)
        collect.setTextColor(if (course?.isFavorite == 1) ACTIVE else NORMAL)
        share.text = "分享 " + (course?.shareCount ?: 0)
        share.setTextColor(NORMAL)
    }

    interface Listener {
        fun onLike()

        fun onCollect()

        fun onShare()
    }

    private companion object {
        const val NORMAL = 0xFF666666.toInt()
        const val ACTIVE = 0xFFE8553E.toInt()
    }
}
