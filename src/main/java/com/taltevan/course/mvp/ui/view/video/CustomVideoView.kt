/*
 * The course video player: JzvdStd that asks its listener before each start whether the course may
 * be played (canPlay, false for a paid course not yet bought) and tells it once playback has
 * started (refreshCourse, which records the play).
 */
package com.taltevan.course.mvp.ui.view.video

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd

class CustomVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : JzvdStd(context, attrs) {

    private var listener: Listener? = null

    fun setOnCustomVideoViewListener(listener: Listener?) {
        this.listener = listener
    }

    override fun startVideo() {
        if (listener?.canPlay() == false) return
        super.startVideo()
        listener?.refreshCourse()
    }

    interface Listener {
        fun canPlay(): Boolean

        fun refreshCourse()
    }
}
