/*
 * What an IM Event on the EventBus tells the conversation list: a conversation was created, was
 * deleted, or got (or lost) a draft.
 */
package com.taltevan.working.entity.im

enum class EventType {
    createConversation,
    deleteConversation,
    draft
}
