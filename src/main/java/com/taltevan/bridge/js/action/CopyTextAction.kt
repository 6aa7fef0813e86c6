/*
 * Copies text for a JS bridge request: the JSON is parsed into a request whose data holds the
 * content, which is put on the system clipboard as plain text, after which the callback shows a
 * toast.
 */
package com.taltevan.bridge.js.action

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.X5Initializer
import com.taltevan.bridge.js.entity.JnCopyTextBean
import com.taltevan.bridge.js.entity.JsNativeBean

class CopyTextAction : JsAction {

    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        val req = Gson().fromJson<JsNativeBean<JnCopyTextBean>>(json, object : TypeToken<JsNativeBean<JnCopyTextBean>>() {}.type)
        val context = X5Initializer.getInstance().appContext!!
        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(ClipData.newPlainText("mzt", req.data?.content))
        callBack?.showToast("已复制到粘贴板")
        // No response JSON is built here, so nothing is returned or passed to respond.
        return null
    }

    override fun clear() {

    }
}
