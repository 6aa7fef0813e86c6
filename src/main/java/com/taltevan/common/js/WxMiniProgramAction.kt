/*
 * Bridge action that opens a WeChat mini program from a JnWxMiniBean payload. It first uses the
 * Umeng share API to check that WeChat is installed, which needs an attached activity. Any failed
 * check shows a toast or quietly returns null. On success the payload is returned unchanged.
 */
package com.taltevan.common.js

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.common.H5Navigator
import com.taltevan.common.js.entity.JnWxMiniBean
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * className:WxMiniProgramAction
 * packageName:com.taltevan.common.js
 * @description 打开小程序
 */
class WxMiniProgramAction : JsAction {

    override fun handle(data: String?, callBack: JsActionCallback?): String? {
        val activity = callBack?.fragment?.activity ?: return null
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            callBack?.showToast("请安装微信患者端")
            return null
        }
        val type = object : TypeToken<JsNativeBean<JnWxMiniBean>>() {}.type
        val bean = Gson().fromJson<JsNativeBean<JnWxMiniBean>>(data, type)

        val wxMiniBean = bean.data ?: return null
        if (!wxMiniBean.isCanOpen()) {
            callBack?.showToast("打开云药房参数错误")
            return null
        }

        // The launch happens only when jumpPath is present. jumpPath is passed as shopId and
        // userName is passed as the app id.
        wxMiniBean.getJumpPath()?.run {
            H5Navigator.launchMiniProgram(
                userName = wxMiniBean.userName,
                path = this,
                miniprogramType = wxMiniBean.miniProgramType
            )
        }

        // The page can still close when jumpPath was null and nothing was launched.
        if (wxMiniBean.isClosePage()) {
            callBack?.close()
        }

        return data
    }

    override fun clear() {
    }
}
