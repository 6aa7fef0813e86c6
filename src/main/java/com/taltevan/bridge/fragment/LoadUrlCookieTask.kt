/*
 * Logs the given cookie for a URL, then loads that URL into the fragment's WebView if one exists.
 */
package com.taltevan.bridge.fragment

import android.util.Log
import com.tencent.smtt.sdk.CookieManager

class LoadUrlCookieTask(private val url: String, private val cookie: String?, private  val fragment: WebViewFragment) {
    suspend operator fun invoke() {
        // The looked-up cookie is not used; only the given one is logged
        CookieManager.getInstance().getCookie(url)
        Log.d(WebViewFragment.TAG, "loadUrl 前获取cookie：$cookie - url：$url")
        val webView = fragment.webView
        // A null WebView skips the load without any error.
        webView?.loadUrl(url)
    }
}
