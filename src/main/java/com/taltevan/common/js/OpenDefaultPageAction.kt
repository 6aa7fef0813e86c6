/*
 * Bridge action that ignores its payload and opens the all-patients page through WorkRoutes,
 * passing false, and always returns null.
 */
package com.taltevan.common.js

import app.route.WorkRoutes
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback

/**
 * className:OpenDefaultPageAction
 * packageName:com.taltevan.common.js
 * @description 跳转默认页面
 */
class OpenDefaultPageAction : JsAction {


    override fun handle(data: String?, callBack: JsActionCallback?): String? {
        WorkRoutes.openAllPatients(false)
        return null
    }

    override fun clear() {
    }
}
