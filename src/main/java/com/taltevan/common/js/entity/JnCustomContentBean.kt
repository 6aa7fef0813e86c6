/*
 * Request data of the openCustomContent bridge method: a piece of custom content that the page
 * lists (a course, an audio lesson, a live, or a web page) and that opens its own screen on jump.
 */
package com.taltevan.common.js.entity

import app.route.AppRouter
import app.route.CourseRouter
import com.alibaba.android.arouter.launcher.ARouter

data class JnCustomContentBean(
    /**
     * 内容类型,枚举: 1.视频课程 2.音频课程 3.直播 4.网页
     * */
    val contentType: Int = 0,
    /**
     * 内容 id
     * */
    val contentId: String? = null,
    /**
     * 网页地址（contentType 为 4 时使用）
     * */
    val contentUrl: String? = null,
    val title: String? = null,
    /**
     * 视频课程是否为小视频
     * */
    val isSmallVideo: Boolean = false
) {

    /**
     * Opens the screen for this content; an unknown type or a web page without an address opens
     * nothing.
     */
    fun jump() {
        when (contentType) {
            1 -> if (isSmallVideo) CourseRouter.openSmallVideo(contentId) else CourseRouter.openVideoDetail(contentId)
            2 -> AppRouter.openAudioDetail(contentId)
            3 -> CourseRouter.openLiveDetail(contentId)
            4 -> if (!contentUrl.isNullOrBlank()) {
                ARouter.getInstance()
                    .build("/hybrid/web")
                    .withString("url", contentUrl)
                    .withString("title", title)
                    .navigation()
            }
        }
    }
}
