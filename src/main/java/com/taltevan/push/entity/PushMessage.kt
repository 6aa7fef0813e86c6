/*
 * A push message as handed to the web page (method onReceiveMsg): action 1 when the user tapped
 * its notification, 0 otherwise, and the message itself.
 */
package com.taltevan.push.entity

class PushMessage(val action: Int, val message: Message)
