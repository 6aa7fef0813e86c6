/*
 * Checks a share payload from the page and passes its title, thumbnail URL and bizId to
 * WorkRoutes.shareToAllPatients, unless ClickThrottle says the call should be dropped.
 */
package com.taltevan.common.js

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.entity.JnShareBean
import com.taltevan.bridge.js.entity.JsNativeBean
import app.date.ClickThrottle
import app.route.WorkRoutes

class ShareAction3 : JsAction {
    class ShareBeanType : TypeToken<JsNativeBean<JnShareBean>>()
    override fun handle(json: String?, callback: JsActionCallback?): String? {
        /**
         * A true result drops the request with no error callback.
         */
        if (ClickThrottle.getLastClickTime()) {
            return null
        }
        val share = Gson().fromJson<JsNativeBean<JnShareBean>>(json, ShareBeanType().type)
        val shareData = share?.data
        /**
         * All three fields must be non-empty, and a null data object fails the same way, so the !!
         * assertions below hold.
         */
        if (shareData == null || shareData.title.isNullOrEmpty() || shareData.thumbnailUrl.isNullOrEmpty() || shareData.bizId.isNullOrEmpty()) {
            callback?.onError("分享内容参数错误")
            return null
        }

        WorkRoutes.shareToAllPatients(shareData.title!!, shareData.thumbnailUrl!!, shareData.bizId!!)
        return null
    }

    override fun clear() {
    }

}
