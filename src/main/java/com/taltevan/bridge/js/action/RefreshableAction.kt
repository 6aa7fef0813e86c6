/*
 * Lets the page switch refreshing on or off: handleRequest parses the request, passes its
 * refreshable flag to the callback and echoes the raw request back.
 */
package com.taltevan.bridge.js.action

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.entity.JnRefreshBean
import com.taltevan.bridge.js.entity.JsNativeBean

class RefreshableAction : JsAction {
    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        val jsNativeBean = Gson().fromJson<JsNativeBean<JnRefreshBean>>(json, RefreshTypeToken().type)
        Log.d("JsRefreshableAction", "刷新功能开关 返回 H5 值：$json")
        // A missing data object or null flag leaves the refresh setting unchanged, and the request
        // is still returned.
        jsNativeBean.data?.refreshable?.let {
            callBack?.setRefreshable(it)
        }
        return json
    }

    override fun clear() {

    }

    class RefreshTypeToken : TypeToken<JsNativeBean<JnRefreshBean>>()
}
