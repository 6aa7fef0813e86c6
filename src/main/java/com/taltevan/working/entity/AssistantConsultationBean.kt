/*
 * The assistant dialog's summary: last message, its time and the unread count.
 */
package com.taltevan.working.entity

import java.io.Serializable

class AssistantConsultationBean : Serializable {
    var lastContent: String? = null
    var lastTimeStr: String? = null
    var unreadCount: Int = 0
}
