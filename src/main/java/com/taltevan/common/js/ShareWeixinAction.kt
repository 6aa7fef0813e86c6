/*
 * Handles a page request to share to WeChat: it checks that the WeChat client is installed, parses
 * the JSON payload, copies its content field as text with FileUtils.copyText, then launches
 * WeChat.
 */
package com.taltevan.common.js

import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.base.BaseModuleImpl
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.common.H5Navigator
import com.taltevan.common.utils.FileUtils
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class ShareWeixinAction : JsAction {
    class WeixinShareBeanType : TypeToken<JsNativeBean<JSONObject>>()

    override fun handle(json: String?, callback: JsActionCallback?): String? {
        /**
         * Without an activity from the callback's fragment, the install check cannot run, so the
         * call returns null.
         */
        val activity = callback?.getFragment()?.activity ?: return null
        val isInstall = UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)
        if (!isInstall) {
            callback?.onError("请安装微信客户端")
            return null
        }

        val share = Gson().fromJson<JsNativeBean<JSONObject>>(json, WeixinShareBeanType().type)
        val data = share.data ?: return null
        val content: Any? = data.get("content") ?: return null
        FileUtils.copyText(content.toString())

        val context = BaseModuleImpl.getInstance2().context!!
        H5Navigator.launchWeChat(context)

        /**
         * Returning the original JSON means success; every other path returns null.
         */
        return json
    }

    override fun clear() {
    }
}
