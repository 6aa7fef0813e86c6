/*
 * What JsWebViewClient reports to the page's owner: a tel: link to dial, a link for another app
 * (WeChat, Alipay, mail) to open, the start of a page load and a failed main-frame load.
 */
package app.webview

import android.net.Uri

interface BridgeCallback {

    /** num is the part of the tel: link after its last slash. */
    fun dial(num: String)

    fun openUri(uri: Uri)

    fun onPageLoadStart()

    fun onError()
}
