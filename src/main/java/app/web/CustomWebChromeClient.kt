/*
 * Chrome client of the legacy CustomWebView: hands the page title to its owner and logs load
 * progress and console messages. The owner sits in a nullable field; after clearCallback the
 * client still runs the base behaviour but tells no one.
 */
package app.web

import android.util.Log
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView

class CustomWebChromeClient(private var callback: ErrorCallback?) : WebChromeClient() {

    fun clearCallback() {
        callback = null
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        Log.d("web", "onProgressChanged：$newProgress")
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        if (title != null) {
            callback?.onReceivedTitle(title)
        }
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        Log.d("WebView_Log", "[" + consoleMessage?.lineNumber() + " : " + consoleMessage?.sourceId() + "] - " + consoleMessage?.message())
        return super.onConsoleMessage(consoleMessage)
    }
}
