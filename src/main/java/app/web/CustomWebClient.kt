/*
 * Routes WebView navigation and load events to a replaceable NavigationCallback. Both
 * shouldOverrideUrlLoading overloads funnel into handleUrl, which decides whether the WebView
 * loads a URL itself or hands it to the callback. The error hooks report main-frame failures
 * through onLoadFailed, split by API level so each failure takes one path. The callback may be
 * null or swapped at any time, and every use of it is null-safe.
 */
package app.web

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi

class CustomWebClient(
    private var callback: NavigationCallback?
) : WebViewClient() {

    /**
     * Returns true when the URL is consumed here and false to let the WebView load it; empty URLs
     * are swallowed without loading.
     */
    private fun handleUrl(view: WebView, url: String): Boolean {
        when {
            url.isEmpty() -> {
                return true
            }
            else -> {
                Log.d("CustomWebClient", "shouldOverrideUrlLoading：$url")
                // The lowercased copy is used only for the tel: test, so "TEL:" also matches,
                // while the scheme checks below are case-sensitive on the original string.
                val lowerUrl = url.toLowerCase()
                if (lowerUrl.contains("tel:")) {
                    if (this.callback != null) {
                        var phone = url.substring(url.lastIndexOf("/") + 1)

                        if (phone.isNotEmpty()) {
                            this.callback?.dialPhone(phone)
                        }
                    }
                } else if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:")) {
                    // With a null callback the URL is still consumed and nothing is opened.
                    this.callback?.openUri(Uri.parse(url))
                } else
                    return false
            }
        }

        return true
    }

    /**
     * Drops the callback so later events become no-ops until setCallback attaches a new one.
     */
    fun clearCallback() {
        this.callback = null
    }

    fun getCallback(): NavigationCallback? {
        return this.callback
    }

    fun setCallback(callback: NavigationCallback?) {
        this.callback = callback
    }

    override fun onPageFinished(view: WebView?, url: String) {
        super.onPageFinished(view, url)
        Log.d("web", "onPageFinished...")
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Log.d("web", "onPageStarted...")
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // From API 23 the WebResourceRequest overload reports failures, so returning here keeps
        // onLoadFailed to one call per failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return

        Log.d("web", "onReceivedError 1：$errorCode - $failingUrl")
        this.callback?.onLoadFailed()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        // Only main-frame HTTP errors count; failed subresources such as images are ignored.
        if (request.isForMainFrame) {
            Log.d("web", "onReceivedHttpError: url = " + request.url + " - " + errorResponse.statusCode)
            this.callback?.onLoadFailed()
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // Cancelling makes the load fail instead of continuing past the certificate error.
        handler.cancel()
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return this.handleUrl(view, url)
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        // Both overloads share handleUrl, so URL routing is the same on every API level.
        val url = request.url.toString()
        return this.handleUrl(view, url)
    }

    // 6.0及以上由本方法处理加载错误
    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)

        if (request.isForMainFrame) {
            Log.d("web", "onReceivedError 2：${error.errorCode} - ${request.url}")
            this.callback?.onLoadFailed()
        }
    }

}
