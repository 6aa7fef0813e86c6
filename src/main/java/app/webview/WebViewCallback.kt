/*
 * What BridgeChromeClient forwards to the page's owner: load progress, the page title, entering
 * and leaving fullscreen video, and file-chooser requests (the owner must answer the given
 * ValueCallback, with null when nothing is chosen).
 */
package app.webview

import android.content.Intent
import android.net.Uri
import android.view.View
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback

interface WebViewCallback {

    fun onProgress(progress: Int)

    fun onTitleReceived(title: String)

    fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?)

    fun onHideCustomView()

    /** Multiple-file chooser (API 21+); intent is the chooser the page's parameters describe. */
    fun onFileChooser(filePathCallback: ValueCallback<Array<Uri>>, intent: Intent)

    /** Older single-file chooser. */
    fun onOpenFileChooser(uploadMsg: ValueCallback<Uri>?, intent: Intent)
}
