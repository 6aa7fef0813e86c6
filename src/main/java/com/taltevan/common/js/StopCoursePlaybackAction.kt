/*
 * Handles a JavaScript request by posting CourseEvent.COURSE_STOP on the default EventBus so that
 * subscribers can stop course playback; the request is ignored and null is returned.
 */
package com.taltevan.common.js

import app.date.Logger
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.common.event.CourseEvent
import org.greenrobot.eventbus.EventBus

/**
 * 描述：js 唤起 停止课程音视频播放事件 Action
 */
class StopCoursePlaybackAction : JsAction {

    override fun handle(jsNativeRequest: String?, callBack: JsActionCallback?): String? {
        Logger.d("WebView 里面有 音视频，暂停 app 内音频播放")
        EventBus.getDefault().post(CourseEvent.COURSE_STOP)
        return null
    }

    override fun clear() {

    }
}
