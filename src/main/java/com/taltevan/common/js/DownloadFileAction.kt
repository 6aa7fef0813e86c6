/*
 * Downloads a file the page asks for: execute first requests storage read and write permissions,
 * and only after they are granted does doDownload parse the JSON and hand the URL to
 * SysDownloadUtils. The same callback serves both steps, so doDownload can still report errors to
 * the page after the prompt.
 */
package com.taltevan.common.js

import android.Manifest
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.action.PermissionCallback
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.common.js.entity.JsDownloadFileBean
import com.taltevan.common.utils.SysDownloadUtils
import app.date.AppInfo

class DownloadFileAction : JsAction {
    class DownloadBeanType : TypeToken<JsNativeBean<JsDownloadFileBean>>()

    private fun doDownload(json: String, callback: JsActionCallback?) {
        Log.e("文件下载", json)
        val bean = Gson().fromJson<JsNativeBean<JsDownloadFileBean>>(json, DownloadBeanType().type)
        val data = bean.data
        val url = data?.url
        if (url.isNullOrBlank()) {
            callback?.onError("文件地址错误")
            return
        }

        /**
         * data cannot be null here, because a null data gives a null url, which returned above;
         * type 1 is enqueued with a fallback title when none is set.
         */
        if (data!!.type == 1) {
            // 视频
            SysDownloadUtils.instance.enqueueDownload(data.title ?: "视频", url)
        }
    }

    override fun handle(json: String?, callback: JsActionCallback?): String? {
        if (json.isNullOrEmpty()) {
            return null
        }
        // Returns null at once; the download runs later in the permission callback, and a denial
        // does nothing.
        callback?.requestPermissions(kotlin.arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                "在 设置-${AppInfo.getAppName()}-权限 中开启读取权限", object : PermissionCallback {
            override fun onPermissionResult(granted: Boolean) {
                if (granted) {
                    doDownload(json, callback)
                }
            }
        })
        return null
    }

    override fun clear() {
    }

}
