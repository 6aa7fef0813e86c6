/*
 * Bridge action that asks for a user refresh by posting an UpdateUserEvent on the default
 * EventBus, and always returns null.
 */
package com.taltevan.common.js

import app.date.ClickThrottle
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.common.event.UpdateUserEvent
import org.greenrobot.eventbus.EventBus

class UserUpdateAction : JsAction {
    override fun handle(data: String?, callBack: JsActionCallback?): String? {
        // The event is posted only when ClickThrottle.getLastClickTime() returns false, so some
        // repeated calls are dropped.
        if (!ClickThrottle.getLastClickTime()) {
            EventBus.getDefault().post(UpdateUserEvent())
        }
        return null
    }

    override fun clear() {
    }
}
