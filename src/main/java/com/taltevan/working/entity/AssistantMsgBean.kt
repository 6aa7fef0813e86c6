/*
 * One message of the assistant dialog.
 */
package com.taltevan.working.entity

import java.io.Serializable

/**
 * Holds an assistant message's title, body, link and creation time, with readFlag as an integer
 * read state.
 */
class AssistantMsgBean : Serializable {
    var id: String? = null
    var title: String? = null
    var content: String? = null
    var url: String? = null
    var readFlag: Int = 0
    var createTimeStr: String? = null
}
