/*
 * Bridge action that opens the clinic page through WorkRoutes and then asks the callback to close
 * the current web page.
 */
package com.taltevan.common.js

import app.route.WorkRoutes
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback

class RefreshPageAction : JsAction {
    override fun handle(data: String?, callBack: JsActionCallback?): String? {
        WorkRoutes.openMyClinic()
        callBack?.close()
        return null
    }

    override fun clear() {
    }
}
