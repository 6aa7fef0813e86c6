/*
 * Handles a JS bridge request to open a web page. The JSON payload is parsed into a JsNativeBean
 * wrapping a JnPageBean, and its url and openType pick the WebRouter call. No state is held, so
 * clear has nothing to release, and handle always returns null.
 */
package com.taltevan.common.js

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.entity.JnPageBean
import com.taltevan.bridge.js.entity.JsNativeBean
import app.route.WebRouter

class OpenPageAction : JsAction{

    class OpenPageBeanType : TypeToken<JsNativeBean<JnPageBean>>()

    override fun clear() {
    }

    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        val openPageBeanType = OpenPageBeanType().type
        //解析JS传过来的数据
        val openPageJson = Gson().fromJson<JsNativeBean<JnPageBean>>(json, openPageBeanType)
        val jumpUrl = openPageJson?.data?.url
        // A missing body, missing data or empty url all end here with a toast and no navigation.
        if (jumpUrl.isNullOrEmpty()) {
            callBack?.showToast("关闭并打开页面解析失败")
        } else {
            when (openPageJson.data?.openType) {
                1 -> { //关闭当前页面
                    WebRouter.openWeb(jumpUrl, null,true,false)
                }
                else -> {
                    WebRouter.openWeb(jumpUrl, null)
                }
            }
        }
        return null
    }
}
