/*
 * Receives calls from web-page JavaScript through @JavascriptInterface methods and passes them to
 * a NativeBridgeHandler, which runs the named native method, shows errors and starts payments. The
 * single-argument postMessage reads the method name from inside the JSON. The two-argument form
 * takes the name separately but still checks that the JSON parses. Every call goes through the
 * nullable handler, so after detach clears it, each entry point returns null or does nothing.
 */
package com.taltevan.bridge.js

import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface
import app.date.ClickThrottle
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.ExecutionException

/**
 * JS -> Native 的 JavascriptInterface 入口。
 */
class JsBridgeApi(private var handler: NativeBridgeHandler?) {

    interface NativeBridgeHandler {
        /**
         * 调用 native 方法
         * @param funName 方法名
         * @param json    原样传入的 JSON 字符串
         * @return 返回结果字符串，或 null
         */
        @Throws(
            ClassNotFoundException::class,
            IllegalAccessException::class,
            InstantiationException::class,
            InterruptedException::class,
            ExecutionException::class,
            JSONException::class
        )
        fun invokeMethod(funName: String, json: String): String?

        fun showError(msg: String)

        fun getContext(): Context?

        /**
         * 统一支付入口
         * @param payType 支付类型
         * @param params  支付参数 JSON
         */
        fun pay(payType: String, params: String)
    }

    /**
     * 切掉 handler，之后的 JS 调用不再转发。
     */
    fun detach() {
        // From here on, the handler?. calls short-circuit: postMessage returns null without
        // showing an error, and appPay does nothing.
        handler = null
    }

    /**
     * js 调用原生 一个字段的方法
     */
    @JavascriptInterface
    fun postMessage(dataJson: String): String? {
        Log.d("JsCallNativeApi1", "js -> native(一个字段) ：$dataJson")
        return try {
            if (dataJson.isEmpty()) {
                handler?.showError("无请求参数")
                return null
            }
            // optString returns an empty string when the key is missing, so input like {"a":1}
            // reaches the "无此方法" branch instead of throwing.
            val methodName = JSONObject(dataJson).optString("methodName")
            if (methodName.isNullOrEmpty()) {
                handler?.showError("无此方法")
                return null
            }
            handler?.invokeMethod(methodName, dataJson)
        } catch (e: Exception) {
            handler?.showError("数据格式错误")
            null
        }
    }

    /**
     * js 调用原生 两个字段的方法
     */
    @JavascriptInterface
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        InterruptedException::class,
        ExecutionException::class,
        JSONException::class
    )
    fun postMessage(funName: String, json: String): String? {
        Log.d("JsCallNativeApi", "Js Call Native(两个字段) - [funName:$funName] [json:$json]")
        try {
            // The JSON is parsed only to validate it, and the raw string is forwarded. Unlike the
            // single-argument form, exceptions from invokeMethod are not caught and reach the
            // caller.
            JSONObject(json)
        } catch (e: Exception) {
            handler?.showError("数据格式错误")
            return null
        }

        return handler?.invokeMethod(funName, json)
    }

    /**
     * 统一支付入口（防重复点击）
     */
    @JavascriptInterface
    fun appPay(payType: String, params: String) {
        if (params.isEmpty()) return
        // Calls rejected by ClickThrottle are dropped silently, with no error shown.
        if (ClickThrottle.isFastClick()) return
        handler?.pay(payType, params)
    }
}
