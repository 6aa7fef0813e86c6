/*
 * Bridge action that ignores its payload and opens the real-name (wallet opening) page through
 * WorkRoutes, and always returns null.
 */
package com.taltevan.common.js

import app.route.WorkRoutes
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback

class OpenRealNameAction : JsAction {
    override fun handle(data: String?, callBack: JsActionCallback?): String? {
        WorkRoutes.openWallet()
        return null
    }

    override fun clear() {
    }
}
