/*
 * Deletes one entry, named by the request's key, from the web storage file with a synchronous
 * commit; nothing is reported back.
 */
package com.taltevan.bridge.js.action

import android.annotation.SuppressLint
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.entity.JnStorageBean
import com.taltevan.bridge.js.entity.JsNativeBean

class StorageRemoveAction : StorageBaseAction(), JsAction {

    @SuppressLint("ApplySharedPref")
    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        val jsNativeBean = Gson().fromJson<JsNativeBean<JnStorageBean>>(json, StorageRemoveTypeToken().type)
        // A missing data object or key skips the removal, and the method returns null either way
        // without touching the callback.
        jsNativeBean.data?.key?.let {
            getPreferences()?.edit()?.remove(it)?.commit()
            Log.d("JsStorageRemoveAction", "js -> native：移除特定缓存：$it")

        }
        return null
    }

    override fun clear() {

    }

    class StorageRemoveTypeToken : TypeToken<JsNativeBean<JnStorageBean>>()
}
