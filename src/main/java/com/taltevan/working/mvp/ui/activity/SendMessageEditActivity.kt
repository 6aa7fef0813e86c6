/*
 * Editor of the text of a message to patients, opened from the send-message screen with the
 * message type ("smg_type") and the current draft ("content"). It is the plain text editor with a
 * title that names the type, a text that may not be empty, and the text returned under "msg" with
 * result code 212, the code the send-message screen reads.
 */
package com.taltevan.working.mvp.ui.activity

import android.content.Intent
import com.taltevan.common.entity.type.MsgTypeEnum

class SendMessageEditActivity : ChiefComplaintEditActivity() {

    override fun screenTitle(): String = when (intent.getSerializableExtra("smg_type") as? MsgTypeEnum) {
        MsgTypeEnum.MEDICATION_REMINDER -> "用药提醒"
        MsgTypeEnum.FOLLOW_UP_REMINDER -> "复诊提醒"
        else -> "消息内容"
    }

    override fun allowEmpty(): Boolean = false

    override fun deliver(text: String) {
        setResult(212, Intent().putExtra("msg", text))
    }
}
