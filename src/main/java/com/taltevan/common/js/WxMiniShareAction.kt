/*
 * Shares a WeChat mini program card into a chat when the JS bridge asks for it. execute first uses
 * Umeng to check that WeChat is installed. It then parses the JSON into a JsNativeBean wrapping
 * JnWxMiniBean and builds the mini program object and media message. Next it loads the thumbnail
 * with Glide and encodes it as PNG bytes. Finally it sends the request through a WeChat API
 * created with the app id from AppConfig. Every path returns null, and the callback's messages are
 * the only feedback.
 */
package com.taltevan.common.js

import android.app.Activity
import android.graphics.Bitmap
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.common.CommonApplication
import com.taltevan.common.AppConfig
import com.taltevan.common.js.entity.JnWxMiniBean
import com.calnero.basemodule.glide.GlideApp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.ByteArrayOutputStream

class WxMiniShareAction : JsAction {

    /**
     * Asks Umeng whether the WeChat client is present, using this activity as context.
     */
    private fun isWeixinInstalled(activity: Activity): Boolean {
        val umShareAPI = UMShareAPI.get(activity)
        return umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)
    }

    /**
     * Works only when the callback's fragment is attached to an activity; otherwise it does
     * nothing and returns null.
     */
    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        callBack?.fragment?.activity?.let { activity ->
            if (isWeixinInstalled(activity).not()) {
                callBack?.showToast("请安装微信患者端")
                return null
            }
            // The anonymous TypeToken keeps the generic argument, so Gson builds data as a
            // JnWxMiniBean.
            val type = object : TypeToken<JsNativeBean<JnWxMiniBean>>() {}.type
            val gsonResult = Gson().fromJson<JsNativeBean<JnWxMiniBean>>(json, type)
            if (gsonResult.data == null) {
                return null
            }
            gsonResult.data?.run {
                // A false isCanShare stops before any SDK object is built and shows an error
                // message.
                if (this.isCanShare().not()) {
                    callBack?.showToast("分享云药房参数错误")
                    return null
                }
                WXMiniProgramObject().apply {
                    webpageUrl = this@run.webPageUrl
                    miniprogramType = this@run.miniProgramType
                    userName = this@run.userName // 获取用户名
                    path = this@run.getJumpPath() // 获取跳转地址
                }.let {
                    WXMediaMessage(it).apply {
                        title = this@run.getJumpTitle() // 设置标题
                    }
                }.let {
                    // submit().get() blocks the calling thread until the image loads, and throws
                    // if loading fails.
                    val bitmap = try {
                        GlideApp.with(activity).asBitmap().load(this.thumbUrl).submit().get()
                    } catch (e: Exception) {
                        callBack?.showToast("分享图片加载失败")
                        return null
                    }
                    val baos = ByteArrayOutputStream()
                    // The quality value 100 is ignored because PNG is lossless.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos) // 设置缩略图
                    it.thumbData = baos.toByteArray()

                    SendMessageToWX.Req().apply {
                        message = it
                        // WXSceneSession sends the card to a chat conversation rather than to
                        // moments or favorites.
                        scene = SendMessageToWX.Req.WXSceneSession
                    }.also { req ->
                        WXAPIFactory.createWXAPI(
                                CommonApplication.instance.context,
                                AppConfig.wxAppIdValue).sendReq(req)
                    }

                    null
                }
            }
            return null
        }
        return null
    }

    override fun clear() {

    }

}
