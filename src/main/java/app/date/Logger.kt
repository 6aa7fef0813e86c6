/*
 * The app's logcat front: one tag, short names for each level (log/d/debug at debug level,
 * info, e/error/logError at error level), an optional tag as first argument, and the message
 * helpers in LogUtils2 reachable as Logger.LogUtils2, Logger.logUtils2 and Logger.logUtils.
 */
package app.date

import android.util.Log

object Logger {
    const val TAG = "Logger"

    @JvmField
    val LogUtils2 = app.date.LogUtils2

    @JvmField
    val logUtils2 = app.date.LogUtils2

    @JvmField
    val logUtils = app.date.LogUtils2

    @JvmStatic
    fun log(msg: String?) = d(TAG, msg)

    @JvmStatic
    fun d(msg: String?) = d(TAG, msg)

    @JvmStatic
    fun d(tag: String, msg: String?) {
        Log.d(tag, msg ?: "null")
    }

    @JvmStatic
    fun debug(msg: String?) = d(TAG, msg)

    @JvmStatic
    fun debug(tag: String, msg: String?) = d(tag, msg)

    @JvmStatic
    fun logMessage(msg: String?) = d(TAG, msg)

    @JvmStatic
    fun info(msg: String?) = info(TAG, msg)

    @JvmStatic
    fun info(tag: String, msg: String?) {
        Log.i(tag, msg ?: "null")
    }

    @JvmStatic
    fun e(msg: String?) = e(TAG, msg)

    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg ?: "null")
    }

    @JvmStatic
    fun error(msg: String?) = e(TAG, msg)

    @JvmStatic
    fun error(tag: String, msg: String?) = e(tag, msg)

    @JvmStatic
    fun logError(msg: String?) = e(TAG, msg)
}
