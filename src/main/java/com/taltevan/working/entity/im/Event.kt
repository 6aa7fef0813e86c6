/*
 * EventBus event about one IM conversation: its type, the conversation, and for a draft event the
 * draft text (null or empty clears the draft).
 */
package com.taltevan.working.entity.im

import cn.jpush.im.android.api.model.Conversation

class Event(
    val type: EventType,
    val conversation: Conversation?,
    val draft: String? = null
)
