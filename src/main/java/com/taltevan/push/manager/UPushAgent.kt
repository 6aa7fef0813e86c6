/*
 * The push agent behind PushManager: keeps the device token, counts received and opened messages,
 * opens a tapped notification, sets and removes the push alias of this device, and gives the
 * pending (tapped, not yet handled) message as a bridge JSON for the web page.
 */
package com.taltevan.push.manager

import com.umeng.message.entity.UMessage

interface UPushAgent {

    /** Stores a non-empty token; returns whether it was stored. */
    fun setDeviceToken(deviceToken: String): Boolean

    fun countMessage(msg: UMessage)

    fun openNotification(message: UMessage?)

    fun handleReceived(msg: UMessage, action: Int)

    val deviceToken: String

    fun changeAlias(aliasId: String, aliasType: String)

    fun removeAlias(aliasId: String, aliasType: String)

    /** onReceiveMsg JSON of the pending message, or "" when there is none. */
    val pendingMessageJson: String

    fun clearMessage()
}
