/*
 * A push message's extra fields as the app reads them: formatPushMsg copies the key/value extra
 * map of the Umeng message; jumpType ("1" an in-app page named by jumpAddressType with its JSON
 * parameters in jumpAddress, "2" the web link jumpLink) tells PushJumpActivity where to go;
 * soundType picks the notification channel and sound ("1" patient follow, "3" appointment, "4"
 * order payment, else the default channel). Serializable so it can travel in an Intent.
 */
package com.taltevan.common.entity

import java.io.Serializable

class PushBean : Serializable {

    /** All extra fields of the message. */
    val extra: HashMap<String, String> = HashMap()

    val soundType: String?
        get() = extra["soundType"]

    val jumpType: String?
        get() = extra["jumpType"]

    val jumpLink: String?
        get() = extra["jumpLink"]

    val jumpAddressType: String?
        get() = extra["jumpAddressType"]

    val jumpAddress: String?
        get() = extra["jumpAddress"]

    fun formatPushMsg(msg: Map<String, String>?) {
        extra.clear()
        msg?.let { extra.putAll(it) }
    }
}
