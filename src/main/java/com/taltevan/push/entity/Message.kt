/*
 * A push message: its id, its display type (notification or custom message), the body and the
 * extra key/values the sender attached.
 */
package com.taltevan.push.entity

class Message(
    val msgId: String?,
    val displayType: String?,
    val body: Body,
    val extra: Map<String, String>?
)
