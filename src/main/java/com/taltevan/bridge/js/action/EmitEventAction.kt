/*
 * Relays a JS request onto EventBus: the request's data field is read as a string and posted as a
 * JNEmitEvent for native subscribers, while unparsable JSON is only logged and nothing is
 * returned.
 */
package com.taltevan.bridge.js.action

import android.util.Log
import com.taltevan.bridge.event.JNEmitEvent
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class EmitEventAction : JsAction {

    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        try {
            val data = JSONObject(json).optString("data")
            Log.d("JsEmitEventAction", "js call native 发布事件 date：$data")
            EventBus.getDefault().post(JNEmitEvent(data))
        } catch (e: Exception) {
            Log.e("JsEmitEventAction", "js call native 发布事件 error：${e.message}")
        }
        return null
    }

    override fun clear() {

    }
}
