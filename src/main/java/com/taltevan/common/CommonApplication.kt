/*
 * Sets up shared libraries for the app through a singleton module. attachApplication stores the
 * Application context, starts ARouter, pre-initialises Umeng and marks upload endpoints for longer
 * HTTP timeouts. initSdks later finishes Umeng setup, registers the app with WeChat and maps JS
 * bridge methods to action classes. Every step reads mContext, so attachApplication must run
 * before initSdks, clearWebCookies or getVideoProxy. The class also clears X5 web storage and
 * cookies and gives out one video cache proxy held in the companion object.
 */
package com.taltevan.common

import android.app.Application
import android.content.Context
import android.os.Build
import com.alibaba.android.arouter.launcher.ARouter
import com.danikula.videocache.HttpProxyCacheServer
import com.taltevan.base.BaseConfig
import com.taltevan.base.BaseModule2
import com.taltevan.base.net.HttpConfig
import com.taltevan.bridge.X5Initializer
import com.taltevan.common.js.CollegeHomeAction
import com.taltevan.common.js.CustomContentJumpAction
import com.taltevan.common.js.DownloadFileAction
import com.taltevan.common.js.JsGalleryAction
import com.taltevan.common.js.JsOpenPageAction
import com.taltevan.common.js.JsPaymentResultAction
import com.taltevan.common.js.JsPhotoViewerAction
import com.taltevan.common.js.JsRefreshPageAction
import com.taltevan.common.js.LiveOpenAction
import com.taltevan.common.js.NewsListAction
import com.taltevan.common.js.OpenBindBankAction
import com.taltevan.common.js.OpenCheckAction
import com.taltevan.common.js.OpenClinicPosterListAction
import com.taltevan.common.js.OpenCourseDetailAction
import com.taltevan.common.js.OpenDefaultPageAction
import com.taltevan.common.js.OpenHomePageAction
import com.taltevan.common.js.OpenPageAction
import com.taltevan.common.js.OpenPageAction2
import com.taltevan.common.js.OpenRealNameAction
import com.taltevan.common.js.OpenWithdrawAction
import com.taltevan.common.js.PatientNoticeAction
import com.taltevan.common.js.PayAction
import com.taltevan.common.js.RefreshPageAction
import com.taltevan.common.js.SaveToShareAction
import com.taltevan.common.js.SelectVideoAction
import com.taltevan.common.js.ShareAction2
import com.taltevan.common.js.ShareAction3
import com.taltevan.common.js.ShareWeixinAction
import com.taltevan.common.js.StopCoursePlaybackAction
import com.taltevan.common.js.UpdateItemAction
import com.taltevan.common.js.UserInfoAction
import com.taltevan.common.js.UserUpdateAction
import com.taltevan.common.js.WxMiniProgramAction
import com.taltevan.common.js.WxMiniShareAction
import com.taltevan.common.js.AppExitAction
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.CookieSyncManager
import com.tencent.smtt.sdk.WebStorage
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI

/**
 * The constructor is private, so code outside this class gets the module only through the
 * companion's instance.
 */
class CommonApplication private constructor() : BaseModule2 {
    /**
     * Stays null until attachApplication stores the Application.
     */
    private var mContext: Context? = null

    private fun initArouter() {
        // ARouter's log and debug modes are switched on only in debug builds, before init runs.
        if (BaseConfig.isDebug) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        // The cast holds because attachApplication is the only place that sets mContext, and it
        // always passes an Application.
        RouteRoots.register()
        ARouter.init(mContext as Application)
    }

    private fun registerBridgeHandlers() {
        val iwxapi = WXAPIFactory.createWXAPI(mContext, null)
        // Registers the app id with the WeChat API so that bridge actions which call WeChat have a
        // registered client.
        iwxapi.registerApp(AppConfig.wxAppIdValue)
        // maps JS bridge method names to their action handler classes
        val instance = X5Initializer.getInstance()
        // Each pair maps the method name a web page calls through the X5 bridge to an action's
        // class name. The names come from ::class.java.name, so moving or renaming an action class
        // updates the registration by itself. Renaming a key string instead breaks every page that
        // calls the old name.
        instance.registerActions(
                Pair("openPage", JsOpenPageAction::class.java.name),
                Pair("newsList", NewsListAction::class.java.name),
                Pair("share", ShareAction2::class.java.name),
                Pair("logout", AppExitAction::class.java.name),
                Pair("saveImageToShare", SaveToShareAction::class.java.name),
                Pair("openCollegePage", CollegeHomeAction::class.java.name),
                Pair("openCourseDetailPage", OpenCourseDetailAction::class.java.name),
                Pair("openMiniProgram", WxMiniProgramAction::class.java.name),
                Pair("shareMiniProgram", WxMiniShareAction::class.java.name),
                Pair("getUserInfo", UserInfoAction::class.java.name),
                Pair("updateUserInfo", UserUpdateAction::class.java.name),
                Pair("chooseImageUrl", JsGalleryAction::class.java.name),
                Pair("chooseMediaUrl", SelectVideoAction::class.java.name),
                Pair("paymentResult", JsPaymentResultAction::class.java.name),
                Pair("stopAudio", StopCoursePlaybackAction::class.java.name),
                Pair("closeAndOpenPage", OpenPageAction2::class.java.name),
                Pair("openPatientList", OpenDefaultPageAction::class.java.name),
                Pair("shareToPatient", ShareAction3::class.java.name),
                Pair("showSendMessageAlert", PatientNoticeAction::class.java.name),
                Pair("openClinicManager", RefreshPageAction::class.java.name),
                Pair("openHomePage", OpenHomePageAction::class.java.name),
                Pair("refreshPage", JsRefreshPageAction::class.java.name),
                Pair("openLiveDetail", LiveOpenAction::class.java.name),
                Pair("openWithdraw", OpenWithdrawAction::class.java.name),
                Pair("openCustomContent", CustomContentJumpAction::class.java.name),
                Pair("updateItem", UpdateItemAction::class.java.name),
                Pair("photoViewer", JsPhotoViewerAction::class.java.name),
                Pair("downloadFile", DownloadFileAction::class.java.name),
                Pair("openClinicPosterList", OpenClinicPosterListAction::class.java.name),
                Pair("openBindBank", OpenBindBankAction::class.java.name),
                Pair("openRealName", OpenRealNameAction::class.java.name),
                Pair("openStatusPage", OpenPageAction::class.java.name),
                Pair("openCheckPage", OpenCheckAction::class.java.name),
                Pair("appPay", PayAction::class.java.name),
                Pair("shareCode", ShareWeixinAction::class.java.name)
        )
    }

    private fun initUmeng() {
        //友盟注册
        UMConfigure.init(mContext, AppConfig.umengAppKeyValue, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, AppConfig.umengAppSecretValue)
        // Umeng collects page views in automatic mode, so screens are not reported by hand.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        //初始化用户
        val userId = BaseConfig.userId
        // A user id is reported to Umeng as the signed-in profile only when it is not the literal
        // text "null".
        if (userId != "null") {
            MobclickAgent.onProfileSignIn(userId)
        }
        //注册微信
        UMShareAPI.get(mContext)
        // Supplies the WeChat app id and secret that Umeng sharing uses.
        PlatformConfig.setWeixin(AppConfig.wxAppIdValue, AppConfig.wxAppSecretValue)

        // Gives Umeng the FileProvider authority it uses when sharing files to WeChat.
        PlatformConfig.setWXFileProvider(BaseConfig.wxFileProvider)
    }

    /**
     * Full Umeng init runs here. It depends on the preInit call in attachApplication having run
     * first, and it must come before bridge registration because that reads the same AppConfig
     * WeChat id.
     */
    override fun initSdks() {
        initUmeng()
        registerBridgeHandlers()
    }

    override fun attachApplication(application: Application): BaseModule2 {
        mContext = application
        initArouter()
        // Only pre-initialises Umeng with the app key. Full init is left to initUmeng, which
        // initSdks calls later.
        UMConfigure.preInit(mContext, AppConfig.umengAppKeyValue, "Umeng")
        // Both upload paths get the longer timeout kept by HttpConfig, while other requests keep
        // the default.
        HttpConfig.addLongTimeoutUrl("/file/upload/images.do")
        HttpConfig.addLongTimeoutUrl("/file/upload/file.do")
        return this
    }

    override fun getContext(): Context? {
        return mContext
    }

    fun clearWebCookies() {
        WebStorage.getInstance().deleteAllData()
        // createInstance must run before CookieSyncManager.getInstance is called in the branch for
        // older devices.
        CookieSyncManager.createInstance(mContext)
        val cookieManager = CookieManager.getInstance()
        // On API 21 and above, flush writes the cleared cookie store to disk. Older versions use
        // the sync manager's sync instead.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeSessionCookies(null)
            cookieManager.removeAllCookie()
            cookieManager.flush()
        } else {
            cookieManager.removeSessionCookies(null)
            cookieManager.removeAllCookie()
            CookieSyncManager.getInstance().sync()
        }
    }

    /**
     * 视频缓存proxy
     */
    fun getVideoProxy(): HttpProxyCacheServer? {
        // The proxy is created on first use with the stored context and reused after that. This
        // check is not synchronized.
        if (videoCacheProxy == null) {
            videoCacheProxy = HttpProxyCacheServer(mContext)
        }
        return videoCacheProxy
    }

    companion object {
        /**
         * Held in the companion object, so one cache proxy is shared for as long as the process
         * lives.
         */
        private var videoCacheProxy: HttpProxyCacheServer? = null

        /**
         * SYNCHRONIZED lazy makes sure that only one CommonApplication is ever built, even when
         * several threads reach it first at the same time.
         */
        val instance: CommonApplication by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CommonApplication()
        }
    }
}
