/*
 * A WebView that hands one WebNavigationListener to both a CustomWebClient and a
 * CustomWebChromeClient. The constructor also sets scroll bars and a fixed set of JavaScript,
 * zoom, storage and file-access settings. The clients get the listener once, in the constructor,
 * so setting callBack later does not reach them. release clears the cache and history, turns
 * JavaScript off and drops both clients and the listener.
 */
package com.taltevan.old.widget.web

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import app.web.CustomWebChromeClient
import app.web.CustomWebClient
import app.web.WebNavigationListener

class CustomWebView : WebView {

    /**
     * Changes only this view's field; the clients keep the listener they got in the constructor.
     */
    var callBack: WebNavigationListener?
        get() = mCallBack
        set(value) {
            mCallBack = value
        }

    private var mCallBack: WebNavigationListener? = null
    private var mWebViewClient: CustomWebClient? = null
    private var mChromeClient: CustomWebChromeClient? = null

    constructor(context: Context, callBack: WebNavigationListener?) : super(context) {
        mCallBack = callBack

        initScrollBars(context)
        val webSettings = this.settings
        configureSettings(context, webSettings)

        mWebViewClient = CustomWebClient(mCallBack)
        webViewClient = mWebViewClient as CustomWebClient
        mChromeClient = CustomWebChromeClient(mCallBack)
        webChromeClient = mChromeClient
    }

    private fun initScrollBars(context: Context) {
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = true
        isDrawingCacheEnabled = false
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureSettings(context: Context, webSettings: WebSettings) {
        val userAgent = webSettings.userAgentString
        // Keeps the platform's default agent string and adds "; mzt" at its end.
        webSettings.userAgentString = "$userAgent; mzt"
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // Fixed at 100 percent, so the system font-size setting does not scale page text.
        webSettings.textZoom = 100
        webSettings.setSupportZoom(false)
        // Zoom support was just turned off, and displayZoomControls below keeps the built-in
        // controls hidden.
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadsImagesAutomatically = true
        webSettings.defaultTextEncodingName = "utf-8"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks insecure resources on secure pages; the setting exists only from Lollipop on,
            // hence the version check.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        webSettings.domStorageEnabled = true
        webSettings.setDatabaseEnabled(true)
        webSettings.setAppCacheEnabled(true)
        // File URLs may be loaded, but the two settings below stop such pages from reading other
        // file URLs or other origins.
        webSettings.allowFileAccess = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false)
            webSettings.setAllowUniversalAccessFromFileURLs(false)
        }
    }

    fun release() {
        webChromeClient = null
        settings.javaScriptEnabled = false
        clearCache(true)
        clearHistory()

        // Clears the listener held inside each client before the reference is dropped.
        mWebViewClient?.clearCallback()
        mWebViewClient = null
        mChromeClient?.clearCallback()
        mChromeClient = null
        mCallBack = null
    }

    fun onReleased() {

    }

}
