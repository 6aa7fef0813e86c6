/*
 * Shares a WeChat mini-program card to a chat session. The two entry points differ only in the
 * type of the cover argument, their checks and their messages. Each one checks its arguments and
 * uses UMShareAPI to confirm WeChat is installed. It then loads the cover with Glide on a
 * background thread through doAsync and shrinks it with compressToLimit. On the UI thread it
 * builds a WXMiniProgramObject from AppConfig values plus the jump path, and sends it through a
 * WXAPI created for AppConfig.wxAppId. Nothing is kept between calls.
 */
package com.taltevan.common.utils

import android.app.Activity
import android.graphics.Bitmap
import app.date.Logger
import app.date.ToastUtils3
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonApplication
import com.calnero.basemodule.glide.GlideApp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.ByteArrayOutputStream
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

object WeChatShare {
    // 先输出 PNG 原图，超出上限时逐步降低 JPEG 质量，最低到 5
    private fun compressToLimit(bitmap: Bitmap, maxKb: Int): ByteArray {
        // Returns the first encoding at or under maxKb * 1024 bytes, or else the last one tried;
        // with maxKb 128 the bound is 131072 bytes, and the result can still be larger than that.
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
        var quality = 100
        // Quality is checked before each JPEG pass and drops by 5 after it, so the passes run at
        // 100, 95 and so on down to 10; once quality reaches 5 the loop ends, whatever the size.
        while (output.toByteArray().size > maxKb * 1024 && quality != 5) {
            // The reset throws away the previous encoding, so each pass measures only its own
            // bytes.
            output.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output)
            quality -= 5
        }
        return output.toByteArray()
    }

    /**
     * coverRes is an Int handed straight to Glide's load, so it is loaded as a resource reference
     * rather than a URL; a blank title or jumpUrl only logs and returns.
     */
    fun shareMiniProgram(activity: Activity, title: String?, coverRes: Int, jumpUrl: String?) {
        if (title.isNullOrBlank() || jumpUrl.isNullOrBlank()) {
            Logger.log("分享参数 null") ; return
        }
        val umShareAPI = UMShareAPI.get(activity)
        if (!umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            ToastUtils3.show("请安装微信客户端") ; return
        }
        // Glide's submit().get() blocks until the bitmap is ready, so loading and compression run
        // inside doAsync, and only building and sending the request goes back to uiThread.
        doAsync {
            val coverBitmap: Bitmap = try {
                GlideApp.with(activity)
                    .asBitmap()
                    .load(coverRes)
                    .submit()
                    .get()
            } catch (e: Exception) {
                uiThread { ToastUtils3.show("分享图片加载失败") }
                return@doAsync
            }
            val thumbBytes = compressToLimit(coverBitmap, 128)

            uiThread {
                val miniProgramObj = WXMiniProgramObject().apply {
                    // webpageUrl, miniprogramType and userName always come from AppConfig; only
                    // path changes per call, taken from jumpUrl.
                    webpageUrl = AppConfig.wxTipUrl
                    miniprogramType = AppConfig.appletStatus.toInt()
                    userName = AppConfig.wxMiniId
                    this.path = jumpUrl
                }

                val media = WXMediaMessage(miniProgramObj).apply {
                    this.title = title
                    // thumbData is the byte array from compressToLimit, kept under 128 KB as far
                    // as the quality steps allow.
                    thumbData = thumbBytes
                }

                val req = SendMessageToWX.Req().apply {
                    this.message = media
                    scene = SendMessageToWX.Req.WXSceneSession //微信朋友圈则选择WXSceneTimeline，聊天界面WXSceneSession ，收藏WXSceneFavorite,指定联系人WXSceneSpecifiedContact
                }
                // A new WXAPI is created for every send, using the application context rather than
                // the activity.
                WXAPIFactory.createWXAPI(
                    CommonApplication.instance.context,
                    AppConfig.wxAppIdValue
                ).sendReq(req)
            }
        }
    }

    /**
     * Same flow as shareMiniProgram, except that coverUrl is a String that must also be non-blank,
     * and the log and toast texts differ.
     */
    fun shareCloudPharmacy(activity: Activity, title: String?, coverUrl: String?, jumpUrl: String?) {
        if (title.isNullOrBlank() || coverUrl.isNullOrBlank() || jumpUrl.isNullOrBlank()) {
            Logger.log("分享云药房参数 null") ; return
        }
        val umShareAPI = UMShareAPI.get(activity)
        if (!umShareAPI.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            ToastUtils3.show("请安装微信患者端") ; return
        }
        doAsync {
            val coverBitmap: Bitmap = try {
                GlideApp.with(activity)
                    .asBitmap()
                    .load(coverUrl)
                    .submit()
                    .get()
            } catch (e: Exception) {
                uiThread { ToastUtils3.show("分享图片加载失败") }
                return@doAsync
            }
            val thumbBytes = compressToLimit(coverBitmap, 128)

            uiThread {
                val miniProgramObj = WXMiniProgramObject().apply {
                    webpageUrl = AppConfig.wxTipUrl
                    miniprogramType = AppConfig.appletStatus.toInt()
                    userName = AppConfig.wxMiniId
                    this.path = jumpUrl
                }

                val media = WXMediaMessage(miniProgramObj).apply {
                    this.title = title
                    thumbData = thumbBytes
                }

                val req = SendMessageToWX.Req().apply {
                    this.message = media
                    scene = SendMessageToWX.Req.WXSceneSession //微信朋友圈则选择WXSceneTimeline，聊天界面WXSceneSession ，收藏WXSceneFavorite,指定联系人WXSceneSpecifiedContact
                }
                WXAPIFactory.createWXAPI(
                    CommonApplication.instance.context,
                    AppConfig.wxAppIdValue
                ).sendReq(req)
            }
        }

    }
}
