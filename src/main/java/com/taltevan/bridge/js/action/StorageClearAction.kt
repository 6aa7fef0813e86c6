/*
 * Empties that whole web storage file with commit, which writes synchronously, and returns null
 * without calling the callback.
 */
package com.taltevan.bridge.js.action

import android.annotation.SuppressLint
import android.util.Log

class StorageClearAction : StorageBaseAction(), JsAction {
    @SuppressLint("ApplySharedPref")
    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        getPreferences()?.edit()?.clear()?.commit()
        Log.d("JsStorageClearAction", "js -> native：缓存清理完成")
        return null
    }

    override fun clear() {
    }
}
