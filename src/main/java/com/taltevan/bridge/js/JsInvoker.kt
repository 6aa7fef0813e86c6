/*
 * Builds javascript: URLs that call functions on window.jsBridge, evaluates them in an attached
 * X5WebView, logs each result and hands it to an optional callback. attachWebView must run first.
 * After release, or once the view is garbage-collected, calls are skipped silently and the
 * callback is never invoked.
 */
package com.taltevan.bridge.js

import android.util.Log
import com.taltevan.bridge.web.X5WebView
import com.tencent.smtt.sdk.ValueCallback
import java.lang.ref.WeakReference

class JsInvoker {
    /**
     * Held weakly so that this object does not keep the WebView alive.
     */
    private var webViewRef: WeakReference<X5WebView>? = null


    private fun callJs(funName: String, callback: ValueCallback<String>?) {
        val js = formatCall(funName, null)
        webViewRef?.get()?.evaluateJavascript(
            js, LoggingValueCallback(funName, null, callback)
        )
    }

    private fun callJsWithArgs(
        funName: String,
        jsonObject: String?,
        callback: ValueCallback<String>?
    ) {
        val js = formatCall(funName, jsonObject)
        webViewRef?.get()?.evaluateJavascript(
            js, LoggingValueCallback(funName, jsonObject, callback)
        )
    }

    /**
     * 生成 `window.jsBridge.<func>(args)` 形式的 javascript 字符串。
     */
    private fun formatCall(funName: String, jsonArg: String?): String {
        // Example: a blank argument gives javascript:window.jsBridge.invokeJs(), and {"a":"it's"}
        // gives javascript:window.jsBridge.invokeJs('{"a":"it\'s"}').
        return if (jsonArg == null || jsonArg.isBlank()) {
            String.format("javascript:window.jsBridge.%s()", funName)
        } else {
            // 转义后放进单引号字符串字面量，避免参数内容破坏或注入脚本
            val escaped = jsonArg
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029")
            // Backslashes are doubled before quotes are escaped. In the reverse order, the \' just
            // added would become \\', which ends the string literal early.
            String.format("javascript:window.jsBridge.%s('%s')", funName, escaped)
        }
    }

    fun invokeJs(json: String?, callback: ValueCallback<String>?) {
        val js = formatCall("invokeJs", json)
        webViewRef?.get()?.evaluateJavascript(js, LoggingValueCallback("invokeJs", json, callback))
    }

    fun release() {
        webViewRef?.clear()
        webViewRef = null
    }


    /**
     * Replaces any earlier reference and returns this so calls can be chained.
     */
    fun attachWebView(webView: X5WebView): JsInvoker {
        webViewRef = WeakReference(webView)
        return this
    }

    private class LoggingValueCallback(
        private val funName: String,
        private val reqJson: String?,
        private val callback: ValueCallback<String>?
    ) : ValueCallback<String> {
        /**
         * Receives the script's evaluation result, which may be null, and passes it on unchanged
         * after logging it with the request.
         */
        override fun onReceiveValue(resJson: String?) {
            Log.d(
                "NativeCallJsApi",
                "[funName:$funName]  [reqJson:$reqJson]  [resJson:$resJson]"
            )
            callback?.onReceiveValue(resJson)
        }
    }
}
