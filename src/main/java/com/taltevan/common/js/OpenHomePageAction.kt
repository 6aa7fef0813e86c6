/*
 * Bridge action that ignores its payload and goes back to the home screen: it posts
 * OpenHomePageEvent, on which every open screen except the main screen finishes, and always
 * returns null.
 */
package com.taltevan.common.js

import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.common.event.OpenHomePageEvent
import org.greenrobot.eventbus.EventBus

class OpenHomePageAction : JsAction {
    override fun handle(data: String?, callBack: JsActionCallback?): String? {
        EventBus.getDefault().post(OpenHomePageEvent())
        return null
    }

    override fun clear() {
    }
}
