/*
 * Bridge action that posts CourseEvent.COLLEGE_HOME on EventBus and then finishes the hosting
 * activity.
 */
package com.taltevan.common.js

import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.common.event.CourseEvent
import org.greenrobot.eventbus.EventBus

class CollegeHomeAction : JsAction {
    override fun handle(data: String?, callBack: JsActionCallback?): String? {
        EventBus.getDefault().post(CourseEvent.COLLEGE_HOME)
        // The chain is null-safe, so nothing is finished when there is no callback, fragment or
        // activity.
        callBack?.fragment?.activity?.finish()
        return null
    }

    override fun clear() {
    }
}
