/*
 * Bottom sheet on a patient's page that offers the kinds of message a doctor can send to that one
 * patient: a notice, a medication reminder or a follow-up visit reminder. Picking one opens the
 * send-message screen for that type with the patient already filled in; cancel just closes.
 */
package com.taltevan.common.dialog

import android.os.Bundle
import android.widget.TextView
import app.date.ClickThrottle
import app.route.WorkRoutes
import com.taltevan.common.R
import com.taltevan.common.entity.type.MsgTypeEnum

class SendMessageDialog(private val patientId: String?, private val patientName: String?) : BaseBottomDialog() {
    // Used by the system to recreate the fragment; the original patient is not available then.
    constructor() : this(null, null)

    override fun getLayoutId(): Int = R.layout.common_dialog_send_message

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A recreated dialog has no patient to send to, so it closes.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun initView() {
        val root = view ?: return
        root.findViewById<TextView>(R.id.common_dialog_send_msg_notice).setOnClickListener { send(MsgTypeEnum.NOTICE) }
        root.findViewById<TextView>(R.id.common_dialog_send_msg_medication)
            .setOnClickListener { send(MsgTypeEnum.MEDICATION_REMINDER) }
        root.findViewById<TextView>(R.id.common_dialog_send_msg_follow_up)
            .setOnClickListener { send(MsgTypeEnum.FOLLOW_UP_REMINDER) }
        root.findViewById<TextView>(R.id.common_dialog_send_msg_cancel).setOnClickListener { dismiss() }
    }

    private fun send(type: MsgTypeEnum) {
        if (ClickThrottle.isFastClick()) return
        WorkRoutes.sendMessage(type, patientId, patientName)
        dismiss()
    }
}
