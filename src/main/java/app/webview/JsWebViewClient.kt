/*
 * Connects WebView events to a BridgeCallback and a local resource cache. Navigation URLs pass
 * through handleUrl: tel links are sent to dial, weixin, alipays and mailto links are sent to
 * openUri, and all other URLs load normally. Load start and main-frame errors are reported to the
 * callback. Requests for .js, .css and .ico files are answered by H5ResourceCache. Calling detach
 * clears the callback, so every later event only logs.
 */
package app.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import h5.cache.H5ResourceCache
import java.io.IOException
import java.util.Locale

internal class JsWebViewClient(private var callback: BridgeCallback?): WebViewClient() {
    @SuppressLint("DefaultLocale")
    private fun handleUrl(view: WebView?, url: String?): Boolean {
        // A null or empty URL returns true, so the WebView treats it as handled and loads nothing.
        if(url.isNullOrEmpty()) return true

        Log.d("web", "shouldOverrideUrlLoading：${url}")
        // The tel check uses a lowercased copy and contains, so "TEL:" anywhere in the URL
        // matches.
        val lowerUrl = url.lowercase(Locale.getDefault())
        if(lowerUrl.contains("tel:")) {
            callback?.run {
                val num: String = url.substring(url.lastIndexOf("/") + 1)
                if(num.isNotEmpty())
                    dial(num)
            }
        }
        else if(url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:")) {
            callback?.run {
                openUri(Uri.parse(url))
            }
        }
        else {
            // Returning false lets the WebView load the URL itself.
            return false
        }

        // A matched link returns true even when callback is null, so it never loads after detach.
        return true
    }

    fun detach() {
        // After this call, every callback?. call in this class does nothing.
        callback = null
    }

    override fun onPageFinished(view: WebView?, url: String) {
        super.onPageFinished(view, url)
        Log.d("web","onPageFinished...")
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Log.d("web","onPageStarted...")
        callback?.onPageLoadStart()
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        Log.d("web","onReceivedError 1：${errorCode} - ${failingUrl}")
        // On API 23 and above, the request-based overload reports errors, so here this one only
        // logs.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) return
        callback?.onError()
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        Log.d("web M","onReceivedError 2：${error.errorCode} - ${request.url}")
        // Failures of subresources such as images are ignored, and only main-frame failures are
        // reported.
        if(request.isForMainFrame)
            callback?.onError()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
        Log.e("web 21", "onReceivedHttpError: url = ${request.url} - ${errorResponse.statusCode}")
        if(request.isForMainFrame)
            callback?.onError()
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // Every certificate error cancels the load.
        handler.cancel()
    }

    override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
        println("H5_RES缓存：$url")

        if(url.isNullOrBlank()) return super.shouldInterceptRequest(view, url)
        // Serve .js/.css/.ico files from the local H5 resource cache
        url.lastIndexOf("/").takeIf { it != -1 }?.also { i ->
            try {
                val resUrl = url.substring(i + 1)
                if(resUrl.endsWith(".js") || resUrl.endsWith(".css") || resUrl.endsWith(".ico")) {
                    // For these extensions, the cache's result is returned directly instead of the
                    // default response.
                    return H5ResourceCache.interceptResource(url, resUrl)
                }
            }
            catch (e: IOException) {
                // When there is an IOException, the request falls through to the default loading.
                Log.e("web request", e.localizedMessage.toString())
            }
        }

        return super.shouldInterceptRequest(view, url)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = handleUrl(view, request.url.toString())
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = handleUrl(view, url)
}
