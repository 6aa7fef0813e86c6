/*
 * Logcat helpers used as Logger.LogUtils2 (and Logger.logUtils / logUtils2 from Java): plain
 * messages at debug level, errors at error level, all under one tag.
 */
package app.date

import android.util.Log

object LogUtils2 {
    const val TAG = "LogUtils"

    @JvmStatic
    fun log(msg: String?) {
        Log.d(TAG, msg ?: "null")
    }

    @JvmStatic
    fun error(msg: String?) {
        Log.e(TAG, msg ?: "null")
    }

    @JvmStatic
    fun logError(msg: String?) = error(msg)

    /** A debug-level message under the caller's own tag. */
    @JvmStatic
    fun logWithTag(tag: String, msg: String?) {
        Log.d(tag, msg ?: "null")
    }

    /** A verbose-level detail message (e.g. values learned from a network reply). */
    @JvmStatic
    fun logDetail(msg: String?) {
        Log.v(TAG, msg ?: "null")
    }
}

/** Some callers import the helper as app.date.LogUtils. */
typealias LogUtils = LogUtils2
