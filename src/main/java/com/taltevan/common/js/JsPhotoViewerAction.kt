/*
 * Shows H5-supplied photos in a full-screen preview. A throttle check runs first, then parsing,
 * then a check that the photo list is not empty. PreviewActivity is started from the activity that
 * hosts the callback's fragment, at the given start position. Nothing happens, and no error is
 * reported, when the fragment or its activity is missing.
 */
package com.taltevan.common.js

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.common.js.entity.JnPhotoViewerBean
import com.taltevan.common.mvp.ui.activity.PreviewActivity
import app.date.ClickThrottle

/**
 * 查看大图
 */
class JsPhotoViewerAction: JsAction {
    class JsPhotoViewerType : TypeToken<JsNativeBean<JnPhotoViewerBean>>()
    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        /**
         * A true result drops the request before any logging or parsing, and the callback is not
         * told.
         */
        if (ClickThrottle.getLastClickTime()){
            return null
        }
        Log.d("JsPhotoViewerAction", "js call native 大图查看 JSON：$json")
        if (json.isNullOrEmpty()) {
            callBack?.onError("查看大图参数null")
            return null
        }
        val viewerType = JsPhotoViewerType().type
        val data = Gson().fromJson<JsNativeBean<JnPhotoViewerBean>>(json, viewerType)
        val photos = data?.data?.photos
        if (photos.isNullOrEmpty()) {
            callBack?.onError("查看大图参数错误")
            return null
        }
        /**
         * The callback supplies the fragment. A fragment that is detached has no activity, so
         * return@let skips the launch.
         */
        val fragment = callBack?.fragment
        fragment?.let {
            val activity = it.activity ?: return@let
            // The !! here holds, because photos was read from data.data and was already found
            // non-empty.
            PreviewActivity.start(activity, photos, data.data!!.position)
        }
        return null
    }

    override fun clear() {
    }
}
