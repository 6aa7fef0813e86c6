/*
 * Decodes a JSON bridge message and stores its key and value as a string in the preferences given
 * by StorageBaseAction, reporting bad input through the callback.
 */
package com.taltevan.bridge.js.action

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.entity.JnStorageBean
import com.taltevan.bridge.js.entity.JsNativeBean

class JsStorageSetAction : StorageBaseAction(), JsAction {
    override fun clear() {

    }

    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        val type = JsStorageBeanTypeToken().type
        val storageBean = Gson().fromJson<JsNativeBean<JnStorageBean>>(json, type)
        val bean = storageBean.data
        bean?.let {
            if (it.key.isNullOrEmpty()) {
                callBack?.onError("无效key")
                return null
            }
            if (it.value == null) {
                callBack?.onError("无效value")
                return null
            }
            // Fails when no preferences are available
            getPreferences()?.edit()?.putString(it.key, it.value)?.apply()!!
            Log.d( "JsStorageSetAction","保存 web 缓存 成功 - k：${it.key}  v：${it.value}")
        }
        // Success is never reported through the callback.
        return null
    }

    /**
     * The TypeToken subclass keeps the nested generic type that Gson needs to build JnStorageBean
     * data.
     */
    class JsStorageBeanTypeToken : TypeToken<JsNativeBean<JnStorageBean>>()
}
