/*
 * Reads one string from the web storage file by the key named in the request. The value, null if
 * absent, is wrapped in a response built from the request and serialised with Gson.
 */
package com.taltevan.bridge.js.action

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.entity.JnStorageBean
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.bridge.js.entity.JsNativeResBean

class StorageGetAction : StorageBaseAction(), JsAction {
    override fun handle(json: String?, callBack: JsActionCallback?):
            String? {
        val jsNativeBean = Gson().fromJson<JsNativeBean<JnStorageBean>>(json, StorageGetTypeToken().type)
        jsNativeBean.data?.key?.let {
            val value = getPreferences()?.getString(it, null)
            val jsNativeResBean = JsNativeResBean<String>()
            jsNativeResBean.copyRequest(jsNativeBean)
            jsNativeResBean.data = value
            val response = Gson().toJson(jsNativeResBean)
            Log.d("JsStorageGetAction", "获取缓存 返回 H5 值：$response")
            // With async false the JSON is returned directly. With async true null is returned and
            // the JSON goes to onSuccess. A missing key gives null with no callback.
            if (!jsNativeBean.async)
                return response
            else
                callBack?.onSuccess(response)
        }
        return null
    }

    override fun clear() {

    }

    class StorageGetTypeToken : TypeToken<JsNativeBean<JnStorageBean>>()

}
