/*
 * Handles an H5 request to open a page. The JSON is parsed into JsNativeBean<JnPageBean>, and the
 * url and openType are read from its data. One of three navigation calls is then chosen from those
 * two values. The callback hears back only when the url is missing, and the method always returns
 * null.
 */
package com.taltevan.common.js

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.entity.JnPageBean
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.common.H5Navigator
import com.calnero.basemodule.BaseApp
import com.youth.banner.util.LogUtils
import app.route.WebRouter

/**
 * 打开页面协议
 */
class JsOpenPageAction : JsAction {

    /**
     * Subclassing TypeToken keeps the full generic type, so Gson builds the data field as a
     * JnPageBean and not as a generic map.
     */
    class JsOpenPageType : TypeToken<JsNativeBean<JnPageBean>>()

    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        LogUtils.e("--------------")
        val jsOpenPageType = JsOpenPageType().type
        val jsNativeBean = Gson().fromJson<JsNativeBean<JnPageBean>>(json, jsOpenPageType)

        val url = jsNativeBean?.data?.url
        /**
         * This one check covers three cases: a null parse result, missing data, and an absent or
         * empty url.
         */
        if (url.isNullOrEmpty()) {
            callBack?.onError("打开页面解析失败")
            return null
        }
        when (val openType = jsNativeBean?.data?.openType) {
            // Only openType 1 passes the two extra boolean flags to openWeb; every other value,
            // null included, goes to the else branch.
            1 -> {
                WebRouter.openWeb(url, null, true, false)
            }

            else -> {
                // The check looks for the text anywhere in the url, so a query such as
                // "?isfullscreen=1" picks the status-bar variant, which opens with the application
                // context.
                if (url.contains("isfullscreen")) {
                    // 沉浸式
                    H5Navigator.openUrlWithStatusBar(BaseApp.getInstance(), url)
                } else {
                    WebRouter.openWeb(url, null)
                }
            }
        }
        return null
    }

    override fun clear() {

    }
}
