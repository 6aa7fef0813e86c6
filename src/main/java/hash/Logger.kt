/*
 * Debug and error logging that does nothing unless the mutable open flag is true. Calls without a
 * tag use TAG.
 */
package hash

import android.util.Log

var open = false
val TAG = "UpdateModule"

fun debug(msg: String) {
    if (open) {
        Log.d(TAG, msg)
    }
}

fun debug(tag: String, msg: String) {
    if (open) {
        Log.d(tag, msg)
    }
}

fun error(msg: String) {
    if (open) {
        Log.e(TAG, msg)
    }
}

fun error(tag: String, msg: String) {
    if (open) {
        Log.e(tag, msg)
    }
}
