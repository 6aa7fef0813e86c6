/*
 * Loads the URL into the fragment's WebView when present; otherwise does nothing.
 */
package com.taltevan.bridge.fragment

class LoadUrlTask(private val fragment: WebViewFragment, private val url: String) {

    suspend operator fun invoke() {
        val webView = fragment.webView
        webView?.loadUrl(url)
    }
}
