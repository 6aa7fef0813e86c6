/*
 * EventBus event that carries a JS event body from native code (or from one page) to the pages:
 * toH5String is the bridge message that the web page receives through invokeJs.
 */
package com.taltevan.bridge.event

import org.json.JSONObject

class JNEmitEvent(val data: String?) {

    /**
     * The event wrapped as an "emitEvent" bridge message for window.jsBridge.invokeJs. A JSON
     * object or array body is embedded as it is; any other text is embedded as a JSON string.
     */
    val toH5String: String
        get() {
            val body = data?.trim()
            val json = when {
                body.isNullOrEmpty() -> "null"
                body.startsWith("{") || body.startsWith("[") -> body
                else -> JSONObject.quote(body)
            }
            return "{\"methodName\":\"emitEvent\",\"data\":$json}"
        }
}
