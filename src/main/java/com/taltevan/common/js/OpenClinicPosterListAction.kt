/*
 * Bridge action that ignores its payload and opens the clinic poster list through WorkRoutes,
 * and always returns null.
 */
package com.taltevan.common.js

import app.route.WorkRoutes
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback

class OpenClinicPosterListAction : JsAction {
    override fun handle(data: String?, callBack: JsActionCallback?): String? {
        WorkRoutes.openClinicPoster()
        return null
    }

    override fun clear() {
    }
}
