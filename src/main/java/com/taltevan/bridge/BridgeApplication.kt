/*
 * Singleton module that attaches to the Application, maps JS bridge action names to handler class
 * names, and starts the Tencent X5 web core. attachApplication stores the context that the X5
 * calls in initSdks and checkAndDownload use, so it must run first. After X5 view initialisation,
 * a failed load with no download running calls checkAndDownload. That call skips the download if
 * the flag stored in Prefs says an earlier run succeeded; otherwise it resets QbSdk, applies the
 * speed and network settings, and starts the download. The result of each view initialisation is
 * then saved under the same Prefs key.
 */
package com.taltevan.bridge

import android.app.Application
import android.content.Context
import app.date.Logger
import app.date.Prefs
import com.taltevan.base.BaseConfig
import com.taltevan.base.BaseModule2
import com.taltevan.bridge.js.action.*
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsDownloader
import com.tencent.smtt.sdk.TbsListener
import java.util.HashMap

class BridgeApplication private constructor() : BaseModule2 {

    companion object {
        // 懒加载单例（线程安全）
        val instance: BridgeApplication by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BridgeApplication()
        }
    }

    /**
     * Holds the Application passed to attachApplication; it is null before that call.
     */
    var mContext: Context? = null
    /**
     * Mirrors the latest onViewInitFinished result and is false until that callback runs.
     */
    private var mInit = false
    /**
     * Prefs key for the stored X5 load result, read by checkAndDownload.
     */
    private val QBSDKINIT = "QbSdkInit"

    private fun initX5Environment() {
        QbSdk.initX5Environment(mContext, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
                Logger.logUtils.logWithTag("x5WebView", "X5 内核初始化完成...")
            }

            override fun onViewInitFinished(loaded: Boolean) {
                Logger.logUtils.logWithTag("x5WebView", "X5 View 初始化状态：$loaded")
                mInit = loaded
                Logger.logUtils.log("X5加载内核是否成功:$loaded")
                // A download is tried only when loading failed and none is already running.
                if (!mInit && !TbsDownloader.isDownloading()) {
                    Logger.logUtils.log("initFinish")
                    checkAndDownload()
                }
                // This store runs after checkAndDownload above, so that call still reads the value
                // saved by an earlier run.
                Prefs.store.put(QBSDKINIT, mInit)
            }
        })
    }

    private fun initTbsAll() {
        initX5Environment()
        // 腾讯 X5 内核下载、安装监听
        QbSdk.setTbsListener(object : TbsListener {
            override fun onDownloadFinish(code: Int) {
                // 下载完成
                Logger.logUtils.logWithTag("x5WebView", "X5 内核 下载完成$code")
            }

            override fun onDownloadProgress(progress: Int) {
                // 下载进度
                Logger.logUtils.logWithTag("x5WebView", "X5 内核 下载进度：$progress")
            }

            override fun onInstallFinish(code: Int) {
                // 安装完成
                Logger.logUtils.logWithTag("x5WebView", "X5 内核 安装完成")
            }
        })
    }

    private fun configureTbsSettings() {
        // 提高内核加载速度
        QbSdk.initTbsSettings(HashMap<String, Any>().apply {
            this["use_speedy_classloader"] = true
            this["use_dexloader_service"] = true
        })

        // 设置非 WiFi下可加载更新内核
        QbSdk.setDownloadWithoutWifi(true)
    }

    override fun initSdks() {
        initTbsAll()
    }

    override fun attachApplication(application: Application): BaseModule2 {
        this.mContext = application
        // Copies the base module and the current session info into BridgeConfig when the module
        // attaches.
        BridgeConfig.instance.setBaseModule(BaseConfig.baseModule)
        BridgeConfig.instance.setSessionInfo(BaseConfig.session.getSessionInfo())
        // Each pair maps a JS action name to the fully qualified name of the class that handles
        // it.
        registerActions(
            Pair("copyText", CopyTextAction::class.java.name),
            Pair("deviceInfo", DeviceInfoAction::class.java.name),
            Pair("emitEvent", EmitEventAction::class.java.name),
            Pair("gallery", GalleryAction::class.java.name),
            Pair("storageSet", JsStorageSetAction::class.java.name),
            Pair("storageGet", StorageGetAction::class.java.name),
            Pair("storageRemove", StorageRemoveAction::class.java.name),
            Pair("storageClear", StorageClearAction::class.java.name),
            Pair("location", LocationAction::class.java.name),
            Pair("refreshable", RefreshableAction::class.java.name)
        )
        return this
    }

    fun checkAndDownload() {
        // A stored true flag from an earlier successful load stops any download, even if mInit is
        // currently false.
        if (Prefs.store.getBoolean(QBSDKINIT, false)) {
            return
        }
        if (!mInit && !TbsDownloader.isDownloading()) {
            QbSdk.reset(mContext)
            configureTbsSettings()
            TbsDownloader.startDownload(mContext)
        }
    }

    override fun getContext(): Context? {
        return mContext
    }

    /**
     * Later pairs with the same action name overwrite earlier ones in the shared index; the method
     * returns this so calls can be chained.
     */
    fun registerActions(vararg pairs: Pair<String, String>): BridgeApplication {
        this.apply {
            pairs.forEach {
                ActionDispatcher.actionIndex[it.first] = it.second
            }
        }
        return this
    }
}
