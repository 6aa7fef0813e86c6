/*
 * Turns any Throwable from a network call into an error code plus a message fit to show the user.
 * JSON parse failures, connection refusals, unknown hosts, timeouts, other IO errors, HTTP errors
 * and anything else each get their own code. Callers can also build one directly from a code and
 * message. logError prints the code, the display message and the underlying message.
 */
package com.taltevan.base.net

import android.net.ParseException
import android.util.Log
import com.google.gson.JsonParseException
import com.google.gson.stream.MalformedJsonException
import org.json.JSONException
import retrofit2.HttpException
import java.io.EOFException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ApiException2 : Exception {
    /**
     * 错误码
     */
    var code: Int = 0
    /**
     * 显示的信息
     */
    var displayMsg: String? = ""

    /**
     * This constructor passes nothing to super, so message is null, and logError prints "null"
     * after ERROR.
     */
    constructor(code: Int, displayMsg: String?) {
        this.code = code
        this.displayMsg = displayMsg
    }

    constructor(code: Int, displayMsg: String, erroeMsg: String) : super(erroeMsg) {
        this.code = code
        this.displayMsg = displayMsg
    }

    /**
     * The order of checks matters. MalformedJsonException, ConnectException, UnknownHostException,
     * SocketTimeoutException and EOFException are all IOExceptions, so each must be tested before
     * the IOException branch, or it would fall into code -4. For example, a SocketTimeoutException
     * gives -3.
     */
    constructor(e: Throwable) : super(e) {
        if (e is JsonParseException
                || e is JSONException
                || e is ParseException
                || e is MalformedJsonException) {
            code = -1024
            displayMsg = "数据解析异常"
        } else if (e is ConnectException) {
            displayMsg = "链接服务器失败，请稍后重试"
            code = -1
        } else if (e is UnknownHostException) {
            displayMsg = "网络不给力，请稍后重试"
            this.code = -2
        } else if (e is SocketTimeoutException) {
            displayMsg = "连接超时"
            code = -3
        } else if (e is EOFException
                || e is IOException) {
            displayMsg = "网络不稳定，请检查网络设置"
            code = -4
        } else if (e is HttpException) {
            // For HTTP errors the code is the HTTP status, such as 404, and the text is the
            // exception's own message rather than a fixed one.
            this.code = e.code()
            this.displayMsg = e.message
        } else {
            this.code = -5
            displayMsg = "未知异常"
        }
    }

    val messageText: String?
        get() = displayMsg


    /**
     * 异常相关信息打印
     */
    fun logError() {
        Log.d("HTTP", "code = " + this.code + "\n" + "msg = " + displayMsg
                + "\n\nERROR：\n" + message)
    }
}
