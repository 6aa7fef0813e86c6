/*
 * The two halves of one page's JS bridge kept together: jsBridgeApi receives the page's calls
 * (added to the WebView as a JavascriptInterface) and jsInvoker calls the page's
 * window.jsBridge functions. release cuts both off from the page and its handler.
 */
package com.taltevan.bridge.js

class JsBridge(val jsBridgeApi: JsBridgeApi, val jsInvoker: JsInvoker) {

    fun release() {
        jsBridgeApi.detach()
        jsInvoker.release()
    }
}
