/*
 * Bridge action that ignores its payload and opens the news list through AppRouter, and always
 * returns null.
 */
package com.taltevan.common.js

import app.route.AppRouter
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback

class NewsListAction : JsAction {
    override fun handle(data: String?, callBack: JsActionCallback?): String? {
        AppRouter.openNewsList()
        return null
    }

    override fun clear() {
    }
}
