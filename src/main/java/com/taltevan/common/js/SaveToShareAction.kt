/*
 * Handles a JavaScript bridge request that copies text, saves images to BridgeConfig.saveDir and
 * then opens WeChat. execute drops repeat clicks, asks for storage permission, and only on a grant
 * runs saveToShare. saveToShare parses the JSON, copies the text and starts one background save
 * per image. Each save reports back through a DoneCallback that decrements a shared pending
 * counter, and the last one hides the loading indicator and shows a toast. WeChat is launched as
 * soon as the saves are started, without waiting for them to finish.
 */
package com.taltevan.common.js

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.BridgeConfig
import com.taltevan.bridge.X5Initializer
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.action.PermissionCallback
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.common.entity.JnSaveToShareBean
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import app.date.ClickThrottle
import app.date.MediaUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.lang.reflect.Type

/**
 * 复制文字，保存图片并分享到微信
 */
class SaveToShareAction : JsAction {

    /**
     * Invoked on the UI thread exactly once per image, even when that image produced nothing to
     * save.
     */
    interface DoneCallback {
        fun onDone()
    }

    private fun copyToClipboard(text: String?): Boolean {
        val cm =
                X5Initializer.getInstance().getAppContext()!!
                        .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces the current primary clip, and always returns true, so the caller's toast
        // depends only on the content being non-empty.
        cm.setPrimaryClip(ClipData.newPlainText("sw_mzt", text))
        return true
    }

    private fun isWeChatInstalled(activity: Activity): Boolean {
        val api = UMShareAPI.get(activity)
        return api.isInstall(activity, SHARE_MEDIA.WEIXIN)
    }

    /**
     * The write runs off the main thread, and the callback is posted back to the UI thread so the
     * pending counter is only touched there.
     */
    private fun saveBase64Image(imageBase64: String, callBack: DoneCallback?) {
        doAsync {
            MediaUtils.saveBase64Image(imageBase64, BridgeConfig.saveDir)
            uiThread {
                callBack?.onDone()
            }
        }
    }

    //加载网络图片
    private fun saveNetworkImage(url: String, callBack: DoneCallback?) {
        doAsync {
            val bitmap = try {
                Glide
                    .with(X5Initializer.getInstance().getAppContext()!!)
                    .asBitmap()
                    .load(url)
                    .submit()
                    .get()
            } catch (e: Exception) {
                null
            }
            // A null bitmap still reports done, otherwise pending would never reach zero and
            // loading would stay visible.
            if (bitmap == null) {
                uiThread {
                    callBack?.onDone()
                }
                return@doAsync
            }
            MediaUtils.saveBitmap(bitmap, BridgeConfig.saveDir)
            uiThread {
                callBack?.onDone()
            }
        }
    }

    private fun saveToShare(json: String?, callBack: JsActionCallback?) {
        // The TypeToken keeps the generic JnSaveToShareBean argument at runtime so Gson can fill
        // data with the right type.
        val type: Type = object : TypeToken<JsNativeBean<JnSaveToShareBean>>() {}.type
        val bean: JsNativeBean<JnSaveToShareBean> = Gson().fromJson(json, type)
        //复制文字到粘贴板
        if (!bean.data?.content.isNullOrEmpty() && copyToClipboard(bean.data?.content) && callBack != null) {
            callBack.showToast("已复制到粘贴板")
        }
        //保存图片到本地，全部保存完之后提示
        if (bean.data?.imageBase64 != null && bean.data?.imageBase64?.size!! > 0) {
            var pending = bean.data?.imageBase64?.size!!//处理的异步数量
            val callback = object : DoneCallback {
                override fun onDone() {
                    // Only changed on the UI thread, so the async saves never race on it.
                    pending--
                    if (pending == 0) {
                        callBack?.setLoading(false)
                        callBack?.showToast("图片已保存")
                    }
                }
            }
            // Shown before any save starts so that a fast completion cannot hide it first.
            callBack?.setLoading(true)
            bean.data?.imageBase64!!.forEach {
                this.saveBase64Image(it, callback)
            }
            //网络图片
        } else if (bean.data?.images != null && bean.data?.images?.size!! > 0) {
            var pending = bean.data?.images?.size!!
            val callback = object : DoneCallback {
                override fun onDone() {
                    pending--
                    if (pending == 0) {
                        callBack?.setLoading(false)
                        callBack?.showToast("图片已保存")
                    }
                }
            }
            callBack?.setLoading(true)
            bean.data?.images!!.forEach {
                this.saveNetworkImage(it, callback)
            }
        }
        //打开微信
        if (!this.isWeChatInstalled(callBack?.getFragment()?.requireActivity()!!)) {
            callBack?.showToast("请先安装微信患者端")
            return
        }
        callBack?.getFragment()?.let { openWeChat(it.requireActivity()) }
    }


    /**
     * Always returns null immediately; the real work continues inside the permission callback.
     */
    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        //重复点击时不处理
        if (ClickThrottle.getLastClickTime()) {
            return null
        }
        //请求权限
        callBack?.requestPermissions(
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            "需要您授予文件存储权限",
            object : PermissionCallback {
                override fun onPermissionResult(granted: Boolean) {
                    // A denied permission ends the request silently.
                    if (granted) {
                        saveToShare(json, callBack)
                    }
                }
            }
        )
        return null
    }

    /**
     * Copies the component of WeChat's launch intent into a fresh MAIN/LAUNCHER intent with
     * NEW_TASK, starting the app as a launcher would.
     */
    fun openWeChat(act: Activity) {
        val packageManager: PackageManager = act.packageManager
        val intent = packageManager.getLaunchIntentForPackage("com.tencent.mm")
        val launcherIntent = Intent(Intent.ACTION_MAIN)
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        launcherIntent.component = intent?.component
        act.startActivity(launcherIntent)
    }

    /**
     * Nothing to release, because each call keeps its pending counters local.
     */
    override fun clear() {

    }
}
