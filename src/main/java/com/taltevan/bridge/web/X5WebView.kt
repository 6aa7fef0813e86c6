/*
 * The X5 (Tencent TBS) WebView the bridge pages run in: JavaScript, DOM storage and wide viewport
 * on, the app's user-agent mark appended, zoom off, file URLs kept from reaching other origins.
 * release tears the view down once its page is closed; the view must not be used afterwards.
 */
package com.taltevan.bridge.web

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

class X5WebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    init {
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = true
        configureSettings()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureSettings() {
        val webSettings = settings ?: return
        webSettings.userAgentString = webSettings.userAgentString + "; mzt"
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.textZoom = 100
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.displayZoomControls = false
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.defaultTextEncodingName = "utf-8"
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.allowFileAccess = true
        webSettings.setAllowFileAccessFromFileURLs(false)
        webSettings.setAllowUniversalAccessFromFileURLs(false)
        webSettings.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
        webSettings.mediaPlaybackRequiresUserGesture = false
    }

    /**
     * Stops loading and destroys the view, taking it out of its parent first.
     */
    fun release() {
        stopLoading()
        clearHistory()
        removeAllViews()
        (parent as? ViewGroup)?.removeView(this)
        destroy()
    }
}
