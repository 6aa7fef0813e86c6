/*
 * Adapts X5 WebView chrome events to a WebViewCallback: title, progress, fullscreen custom views
 * and file-chooser requests are forwarded, and console output is only logged. The callback sits in
 * a nullable field and every call on it is a safe call. After clearCallback the client still runs
 * the base behaviour but notifies no one.
 */
package app.webview

import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import com.taltevan.bridge.BridgeConfig
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class BridgeChromeClient(private var callback: WebViewCallback?) : WebChromeClient() {

    /**
     * Drops the reference so this client, which the WebView may still hold, no longer forwards to
     * the owner.
     */
    fun clearCallback() {
        callback = null
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        if (BridgeConfig.isDebug()) {
            Log.d("WebView_Log", "[" + consoleMessage?.lineNumber() + " : " + consoleMessage?.sourceId() + "] - " + consoleMessage?.message())
        }
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onHideCustomView() {
        callback?.onHideCustomView()
        super.onHideCustomView()
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        //进度
        super.onProgressChanged(view, newProgress)
        Log.d("web", "onProgressChanged：" + newProgress)
        callback?.onProgress(newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String) {//h5 动态title
        super.onReceivedTitle(view, title)
        Log.d("web", "onReceivedTitle：" + title)
        callback?.onTitleReceived(title)
    }

    override fun onShowCustomView(view: View?, customViewCallback: IX5WebChromeClient.CustomViewCallback?) {
        callback?.onShowCustomView(view, customViewCallback)
        super.onShowCustomView(view, customViewCallback)
    }

    //扩展浏览器上传文件
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean {
        // Returning true tells the WebView that the app takes over filePathCallback, so the
        // receiver of onFileChooser is expected to deliver a result through it.
        val intent = fileChooserParams.createIntent()
        callback?.onFileChooser(filePathCallback, intent)
        return true
    }

    override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // In this older single-file entry point, a null or empty accept type widens the chooser to
        // any MIME type.
        intent.type = if (acceptType.isNullOrEmpty()) "*/*" else acceptType
        callback?.onOpenFileChooser(uploadMsg, intent)
    }
}
