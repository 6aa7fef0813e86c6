/*
 * Parses the JSON payload into a JnOpenCourseDetailBean wrapped in JsNativeBean and routes to the
 * matching course screen. Subjects open the online or offline special page based on isOnline.
 * Other courses open a video, short video or audio detail page based on courseType.
 */
package com.taltevan.common.js

import app.route.AppRouter
import app.route.CourseRouter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.common.entity.JnOpenCourseDetailBean

/**
 * className:OpenCourseDetailAction
 * packageName:com.taltevan.common.js
 * @description 打开课程详情
 */
class OpenCourseDetailAction : JsAction {

    override fun handle(data: String?, callBack: JsActionCallback?): String? {
        if (!data.isNullOrEmpty()) {
            val type = object : TypeToken<JsNativeBean<JnOpenCourseDetailBean>>() {}.type
            val paramsBean = Gson().fromJson<JsNativeBean<JnOpenCourseDetailBean>>(data, type)
            val bean = paramsBean.data
            // Subjects return null right after routing. Every other path returns the payload
            // unchanged, including an empty payload and an unknown course type.
            if (bean?.isSubject == 1) {

                if (bean?.isOnline == 1) {
                    CourseRouter.openSpecialOnLine(bean?.id)
                } else {
                    CourseRouter.openSpecialUnderLine(bean?.id)
                }
                return null
            } else {
                // 1 视频 2音频
                if (bean?.courseType == 1) {
                    // For example, courseType 1 with isSmallVideo true opens the short video page,
                    // while false or null opens the regular video detail.
                    if (bean.isSmallVideo == true) {
                        CourseRouter.openSmallVideo(bean.id)
                    } else CourseRouter.openVideoDetail(bean.id)
                } else if (bean?.courseType == 2) {
                    AppRouter.openAudioDetail(bean.id)
                }
            }
        }
        return data
    }


    override fun clear() {
    }
}
