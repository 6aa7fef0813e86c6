/*
 * Bridge action that reads live-stream details from the JSON payload and hands them to
 * H5Navigator.dispatchLiveAction, which decides how the live is opened from its status, terminal
 * type, mini program id and link.
 */
package com.taltevan.common.js

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.common.H5Navigator
import com.taltevan.common.entity.LiveBean

/**
 * className:LiveOpenAction
 * packageName:com.taltevan.common.js
 * @description 打开直播
 */
class LiveOpenAction : JsAction {

    override fun handle(data: String?, callBack: JsActionCallback?): String? {
        val type = object : TypeToken<JsNativeBean<LiveBean>>() {}.type
        val bean = Gson().fromJson<JsNativeBean<LiveBean>>(data, type)
        // Nothing is dispatched when the payload has no data object. The id is turned into a
        // string through a template before it is passed on.
        bean.data?.run {
            H5Navigator.dispatchLiveAction(
                id = "${id}",
                liveStatus = liveStatus,
                terminalType = terminalType,
                miniProgramAppId = miniProgramAppId,
                jumpLink = jumpLink
            )
        }
        return null
    }

    override fun clear() {
        // 暂时不处理
    }
}
