/*
 * Bridge action that ignores its payload and opens the bank-card binding page through
 * WorkRoutes, and always returns null.
 */
package com.taltevan.common.js

import app.route.WorkRoutes
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback

class OpenBindBankAction : JsAction {
    override fun handle(data: String?, callBack: JsActionCallback?): String? {
        WorkRoutes.openBindBank()
        return null
    }

    override fun clear() {
    }
}
