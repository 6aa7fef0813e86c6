/*
 * Hosts a web page inside a WebViewFragment and links it to native login, payment, back handling
 * and refresh, with its settings read from intent extras that start() puts. initView attaches the
 * fragment, and initData then reads the URL and other extras, sets up the title bar and loads the
 * page with or without the stored token. The fragment's callbacks (onLoadStart, onPageFinished,
 * showErrorView) keep the isLoadFinished flag that onResume reads. EventBus events carry payment
 * results and messages back into the page through the fragment's JS invoker. A back press first
 * asks the page through onPageBack and finishes only when the page does not claim it.
 */
package com.taltevan.common.mvp.ui.activity

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import app.contract.LoginContracts
import app.date.AppInfo
import app.date.Logger
import app.date.NetworkInfo2
import app.date.ToastUtils3
import presenter.WebViewPresenter
import basemodule.BaseView2
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.base.BaseConfig
import com.taltevan.base.BaseModuleImpl
import com.taltevan.bridge.event.JNEmitEvent
import com.taltevan.bridge.fragment.WebViewFragment
import com.taltevan.bridge.fragment.WebViewListener
import com.taltevan.bridge.js.entity.JnPayResult
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.common.CommonModule
import com.taltevan.common.R
import com.taltevan.common.entity.AuthResult
import com.taltevan.common.entity.GeoInfoEntity
import com.taltevan.common.entity.PayResult
import com.taltevan.common.event.AliPayEvent
import com.taltevan.common.event.JNPaymentEvent
import com.taltevan.common.event.PayEvent
import com.taltevan.common.event.UpdateItemEvent
import com.taltevan.common.widgets.TitleImageBarView
import com.trello.rxlifecycle4.LifecycleTransformer
import com.tencent.smtt.sdk.ValueCallback
import java.net.URLEncoder
import pay.PayManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.json.JSONObject

@Route(path = "/hybrid/web")
class WebViewActivity : CommonActivity<WebViewPresenter>(), LoginContracts.View2, BaseView2, WebViewListener {


    /**
     * Created in initView and set to null in onDestroy; every use goes through ?., so calls made
     * after destruction do nothing.
     */
    private var webViewFragment: WebViewFragment? = null
    private var errorView: View? = null
    /**
     * Set from the wxPayResultUrl field of the WEIXIN params; keeps its previous value if the
     * params fail to parse.
     */
    private var payCallBackUrl: String? = null
    /**
     * Set false by onLoadStart and true by onPageFinished; onResume sends onPageReload only when
     * it is true, so a page that is still loading is not told to reload.
     */
    private var isLoadFinished = false
    private var setToken = true
    /**
     * Optional script from KEY_LOAD_FINISH_TODO_JS, run after every finished load, reloads
     * included.
     */
    private var loadFinishToDoJs: String? = null
    /**
     * Read in initView before the fragment is created, because newInstance receives it; it also
     * gates onShareTaskUpdated.
     */
    private var isSupportRefresh = false
    override fun getLayoutId(): Int = R.layout.common_activity_web_view

    override fun initView() {

        // Hidden by default; initTitleBar shows it only when KEY_TITLE_BAR is true.
        findViewById<TitleImageBarView>(R.id.common_act_web_view_title_bar).visibility = View.GONE

        isSupportRefresh = intent.getBooleanExtra(KEY_SUPPORT_REFRESH, false)

        webViewFragment = WebViewFragment.newInstance(true,isSupportRefresh,this)

        webViewFragment?.jsName = "mztapp"             //修改h5暴露给前端的 js 对象名字


        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.common_act_web_view_content, webViewFragment!!)
        // Commits at once instead of scheduling, so the fragment is attached when this returns;
        // allowing state loss avoids an exception if state was already saved.
        ft.commitNowAllowingStateLoss()


    }

    override fun initData() {
        var url = intent.getStringExtra(KEY_URL)
        // A null or blank URL shows a toast and finishes; the return keeps the token, title bar
        // and load steps from running.
        if (url.isNullOrBlank()) {
            ToastUtils3.show("无效页面")
            finish()
            return
        }
        setToken = intent.getBooleanExtra(KEY_SET_TOKEN, true)
        initTitleBar()
        loadFinishToDoJs = intent.getStringExtra(KEY_LOAD_FINISH_TODO_JS)
        loadUrlWithToken(url)
    }

    override fun onLoadStart() {
        isLoadFinished = false
    }

    override fun onPageFinished() {
        isLoadFinished = true
        //停掉所有音频
        webViewFragment?.webView?.loadUrl("javascript:\n" +
                "var audio = document.getElementsByTagName(\"audio\"); \n" +
                "var video = document.getElementsByTagName(\"video\"); \n" +
                "if(audio.length > 0 || video.length > 0){\n" +
                "window.JsNativeBridge.postMessage('{\"methodName\":\"stopAudio\"}');\n" +
                "}")

        // Checked on every finish, so each reload runs the script again.
        if (null != loadFinishToDoJs) {

            webViewFragment?.webView?.loadUrl("javascript:$loadFinishToDoJs".trimMargin())
        }
    }

    override fun showErrorView() {
        // The first error inflates the ViewStub once and wires its back and refresh buttons; later
        // errors only show the inflated view again, since a ViewStub can inflate just once.
        if (errorView == null) {
            errorView = findViewById<ViewStub>(R.id.common_act_web_view_stub_error).inflate()
            findViewById<ImageView>(R.id.common_layout_web_error_back).setOnClickListener {
                handleBack()
            }
            //点击重新刷新
            findViewById<LinearLayout>(R.id.common_layout_web_error_refresh)
                .setOnClickListener {
                    // The overlay is hidden before the reload; if the reload fails, showErrorView
                    // shows it again through the else branch.
                    errorView?.visibility = View.GONE
                    webViewFragment?.webView?.reload()
                }
        } else {
            errorView?.visibility = View.VISIBLE
        }
    }

    private fun initTitleBar() {


        val showTitleBar = intent.getBooleanExtra(KEY_TITLE_BAR, false)
        // Without the flag the bar stays hidden and the title extra is ignored.
        if (!showTitleBar) {
            return
        }

        val title = intent.getStringExtra(KEY_TITLE)

        findViewById<TitleImageBarView>(R.id.common_act_web_view_title_bar).visibility = View.VISIBLE

        findViewById<TitleImageBarView>(R.id.common_act_web_view_title_bar)
                .setTitleText(title ?: "")
                .setOnTitleImageBarViewCallBack(object : TitleImageBarView.OnTitleImageBarViewCallBack {
                    override fun onBackClick() {
                        // The bar's back button finishes at once, unlike the system back, which
                        // asks the page first.
                        finish()
                    }

                    override fun onRightClick() {

                    }

                })
    }

    override fun pay(payType: String, params: String) {
        // payType must match exactly; any value other than WEIXIN or ALIPAY does nothing.
        if ("WEIXIN" == payType) {// 微信支付
            // A parse failure is only logged; the WeChat payment still starts with the raw params.
            try {
                payCallBackUrl = JSONObject(params).optString("wxPayResultUrl")
            } catch (e: Exception) {
                Logger.debug("微信支付订单异常：${e.message}")
            }

            PayManager.payWeChat(this, params)
        } else if ("ALIPAY" == payType) {

            PayManager.payAlipay(this, params)
        }
    }

    private fun loadUrlWithToken(url: String) {

        // When true, the current token from BaseConfig goes with the URL; when false, null is
        // passed.
        if (setToken) {
            val mToken = BaseConfig.getToken()
            webViewFragment?.loadUrl(url, mToken)
        } else {
            webViewFragment?.loadUrl(url, null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareTaskUpdated(event: CommonModule) {
        // Only pages opened with supportRefresh reload on this event.
        if (!isSupportRefresh) {
            return
        }

        webViewFragment?.let {
            webViewFragment?.webView?.reload()
        }
    }

    /** A page changed an item (its updateItem action): a page showing that item loads it again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateItem(event: UpdateItemEvent) {
        // No fragment, WebView or URL means nothing to compare, so the event is ignored.
        val url = webViewFragment?.webView?.url ?: return
        if (url.split('?', '&', '#').contains("itemId=${event.itemId}")) webViewFragment?.webView?.reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlipayResult(event: AliPayEvent) {
        // Any other resultType is ignored.
        when (event.resultType) {
            "SDK_PAY_FLAG" -> {
                val payResult = PayResult(event.result)
                val resultStatus = payResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    runOnUiThread {
                        val jsRespBean = JsNativeBean<JnPayResult>()
                        jsRespBean.methodName = "onPaymentCallback"
                        val data = JnPayResult(true)
                        jsRespBean.data = data
                        webViewFragment?.jsBridge?.jsInvoker?.invokeJs(Gson().toJson(jsRespBean), null)
                    }

                } else {

                    Logger.error("event.resultStatus:" + payResult.resultStatus)
                    ToastUtils3.show(payResult.memo)
                }
            }
            "SDK_AUTH_FLAG" -> {
                val authResult = AuthResult(event.result, true)
                // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                if (TextUtils.equals(authResult.resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                }
            }
        }
    }

    override fun createPresenter(): WebViewPresenter {
        return WebViewPresenter(this)
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun onBackPressed() {
        // The page decides first: the onPageBack message is sent, and its reply goes to
        // handleBackResult.
        val onPageBack = JsNativeBean<Any>("onPageBack")
        callJs(Gson().toJson(onPageBack), ValueCallback<String> {
            handleBackResult(it)
        })
    }

    private fun handleBackResult(result: String?) {
        Logger.debug("返回返回值：$result")
        try {
            val type = object : TypeToken<JsNativeBean<Boolean>>() {}.type
            // Example: a reply of {"data":true} keeps the activity open. data false, a null reply
            // or unparsable text ends in finish(); a null result gives null here, and the
            // exception that follows is caught.
            val goBackResult = Gson().fromJson<JsNativeBean<Boolean>>(result, type)

            // true means the page handled the back itself, so the activity stays.
            if (goBackResult.data == true) {
                return
            }
        } catch (e: Exception) {
            e.message?.let {
                Logger.error(it)
            }
        }
        finish()
    }

    /**
     * Shared entry for back handling and events; it does nothing when the fragment, bridge or
     * invoker is missing.
     */
    fun callJs(json: String?, callback: ValueCallback<String>?) {
        webViewFragment?.jsBridge?.jsInvoker?.invokeJs(json, callback)
    }
    override fun onDestroy() {
        // Runs while the fragment reference still exists, before it is set to null and before
        // super.onDestroy.
        clearWebViewCache()
        webViewFragment = null
        super.onDestroy()
    }

    private fun clearWebViewCache() {
        webViewFragment?.apply {
            webView?.run {
                // true also removes the disk cache, not only memory.
                clearCache(true)
                release()
            }
        }
    }

    /**
     * Both the error view's back button and this interface method go through onBackPressed, so the
     * page always gets asked.
     */
    override fun handleBack() {
        onBackPressed()
    }

    /**
     * Returns true only when the WebView had history and went back; returns false when there is no
     * fragment or WebView.
     */
    fun webViewGoBack(): Boolean {
        webViewFragment?.webView?.let {
            val canGoBack = it.canGoBack()
            Logger.debug("WebView 返回栈检测canGoBack：$canGoBack")
            if (canGoBack) {
                it.goBack()
                return true
            }
        }
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: JNEmitEvent) {
        runOnUiThread {
            // Passes the event's toH5String to the page unchanged, with no reply callback.
            callJs(event.toH5String, null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: JNPaymentEvent) {
        runOnUiThread {
            callJs(event.json, null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThreadPayBack(event: PayEvent?) {

        // Null events are ignored.
        if (event == null) {
            return
        }
        // Only WeChat pay events reach the page, always with a success flag of true.
        if (event.isWxPay()) {// 微信支付
            runOnUiThread {
                val jsRespBean = JsNativeBean<JnPayResult>()
                jsRespBean.methodName = "onPaymentCallback"
                val data = JnPayResult(true)
                jsRespBean.data = data
                webViewFragment?.jsBridge?.jsInvoker?.invokeJs(Gson().toJson(jsRespBean), null)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Hides the loading indicator on every resume.
        showLoading(false)

        // No reload notice is sent during the first load or while a page is loading.
        if (!isLoadFinished) {
            return
        }

        findViewById<LinearLayout>(R.id.common_act_web_view_title_bar)
                ?.postDelayed({
                    val onPageReload = JsNativeBean<Any>()
                    onPageReload.methodName = "onPageReload"
                    webViewFragment?.jsBridge?.jsInvoker?.invokeJs(Gson().toJson(onPageReload), null)
                }, 5)
    }

    override fun initStatusBar() {
        val translucentStatusBar = intent.getBooleanExtra(KEY_TRANSLUCENT_STATUS_BAR, false)
        // Uses a transparent status bar when requested; otherwise the base class behaviour
        // applies.
        if (translucentStatusBar) {
            setStatusBarColor(R.color.transparent, true)
        } else {
            super.initStatusBar()
        }
    }



    public fun getCurrentUrl(): String? {
        return webViewFragment?.webView?.url
    }


    override fun onCustomSetup() {
    }


    companion object {

        const val KEY_URL = "url"
        const val KEY_TITLE = "title"
        const val KEY_TITLE_BAR = "title_bar"
        const val KEY_SET_TOKEN = "set_token"
        const val KEY_TRANSLUCENT_STATUS_BAR = "translucent_status_bar"
        const val KEY_LOAD_FINISH_TODO_JS = "load_finish_todo_js"
        const val KEY_SUPPORT_REFRESH = "support_refresh"

        /**
         * Every extra is always put, title and script possibly as null. supportRefresh defaults to
         * true here, while initView falls back to false when the extra is absent.
         */
        fun start(context: Context, url: String,
                  title: String? = null,
                  showTitleBar: Boolean = false,
                  setToken: Boolean = true,
                  translucentStatusBar: Boolean = false,
                  loadFinishToDoJS: String? = null,
                  supportRefresh: Boolean = true) {

            context.startActivity<WebViewActivity>(
                    KEY_URL to url,
                    KEY_TITLE to title,
                    KEY_TITLE_BAR to showTitleBar,
                    KEY_SET_TOKEN to setToken,
                    KEY_TRANSLUCENT_STATUS_BAR to translucentStatusBar,
                    KEY_LOAD_FINISH_TODO_JS to loadFinishToDoJS,
                    KEY_SUPPORT_REFRESH to supportRefresh)
        }
    }

    /**
     * Builds the pairs in a fixed order; only channel and deviceBrand are URL-encoded as UTF-8.
     * AppInfo.versionName, phoneModel and androidVersion must be non-null, because !! throws
     * otherwise.
     */
    override fun getCommonParams(): ArrayList<Pair<String, String>> {

        val result = ArrayList<Pair<String, String>>()

        result.add(Pair("deviceId", BaseConfig.getDeviceId()))
        result.add(Pair("versionName", AppInfo.versionName!!))
        result.add(Pair("channel", URLEncoder.encode(AppInfo.channel, "UTF-8")))
        val mContext = BaseModuleImpl.instance.context
        result.add(Pair("networkOperator", NetworkInfo2.getNetworkOperator(mContext)))
        result.add(Pair("networkType", NetworkInfo2.getNetworkType(mContext).toString()))
        result.add(Pair("deviceBrand", URLEncoder.encode(Build.BRAND, "UTF-8")))
        // A missing uid becomes an empty value rather than leaving the pair out.
        result.add(Pair("uid", BaseConfig.getUid() ?: ""))
        result.add(Pair("deviceModel", Build.MODEL))
        result.add(Pair("osVersion", Build.VERSION.RELEASE))
        result.add(Pair("phoneMode", AppInfo.phoneModel!!))
        result.add(Pair("sysModel", AppInfo.androidVersion!!))

        val geoInfo: GeoInfoEntity? = AppConfig.geoInfoValue


        // Location pairs are added only when geo info exists; null string fields become empty and
        // city_code goes through toString.
        geoInfo?.let {

            result.add(Pair("addrdetail", it.addr_detail.orEmpty()))
            result.add(Pair("adcode", it.adcode.orEmpty()))
            result.add(Pair("province", it.province.orEmpty()))
            result.add(Pair("city", it.city.orEmpty()))
            result.add(Pair("city_code", it.city_code.toString()))
            result.add(Pair("district", it.district.orEmpty()))
            result.add(Pair("township", it.township.orEmpty()))
            result.add(Pair("towncode", it.towncode.orEmpty()))
        }
        return result
    }


}
