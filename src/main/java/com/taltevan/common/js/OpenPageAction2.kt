/*
 * Opens the URL the page asks for through WebRouter, then closes the calling page so the new page
 * takes its place.
 */
package com.taltevan.common.js

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.entity.JnPageBean
import com.taltevan.bridge.js.entity.JsNativeBean
import app.route.WebRouter

class OpenPageAction2 : JsAction {

    class PageBeanType : TypeToken<JsNativeBean<JnPageBean>>()

    override fun handle(json: String?, callback: JsActionCallback?): String? {
        val pageBean = Gson().fromJson<JsNativeBean<JnPageBean>>(json, PageBeanType().type)
        val url = pageBean?.data?.url
        if (url.isNullOrEmpty()) {
            callback?.onError("关闭并打开页面解析失败")
            return null
        }
        /**
         * An openType of 1 passes the extra true/false flags to openWeb; any other value,
         * including null, uses the two-argument form.
         */
        when (pageBean?.data?.openType) {
            1 -> WebRouter.openWeb(url, null, true, false)

            else -> WebRouter.openWeb(url, null)
        }

        /**
         * Reached only after a URL was opened; when parsing fails, the page stays open.
         */
        callback?.close()
        return null
    }

    override fun clear() {

    }
}
