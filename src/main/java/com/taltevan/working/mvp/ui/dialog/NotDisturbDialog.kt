/*
 * Bottom sheet for the do-not-disturb period: two 24-hour time pickers, start and end, preset from
 * the "HH:mm" times passed in (00:00 when missing or unreadable). Confirm hands both times back as
 * "HH:mm" to the callback and closes; cancel just closes.
 */
package com.taltevan.working.mvp.ui.dialog

import android.widget.TextView
import android.widget.TimePicker
import com.taltevan.common.dialog.BaseBottomDialog
import com.taltevan.working.R
import java.util.Locale

class NotDisturbDialog(
    private val startTime: String?,
    private val endTime: String?,
    private val callback: NotDisturbTimeCallback?
) : BaseBottomDialog() {

    interface NotDisturbTimeCallback {
        fun onTimeSet(startTime: String, endTime: String)
    }

    override fun getLayoutId(): Int = R.layout.wt_dialog_not_disturb

    override fun initView() {
        val root = view ?: return
        val startPicker = root.findViewById<TimePicker>(R.id.wt_dialog_not_disturb_start)
        val endPicker = root.findViewById<TimePicker>(R.id.wt_dialog_not_disturb_end)
        setup(startPicker, startTime)
        setup(endPicker, endTime)
        root.findViewById<TextView>(R.id.wt_dialog_not_disturb_cancel).setOnClickListener { dismiss() }
        root.findViewById<TextView>(R.id.wt_dialog_not_disturb_ok).setOnClickListener {
            callback?.onTimeSet(format(startPicker), format(endPicker))
            dismiss()
        }
    }

    private fun setup(picker: TimePicker, time: String?) {
        picker.setIs24HourView(true)
        val parts = time?.trim()?.split(":")
        val hour = parts?.getOrNull(0)?.toIntOrNull()?.takeIf { it in 0..23 } ?: 0
        val minute = parts?.getOrNull(1)?.toIntOrNull()?.takeIf { it in 0..59 } ?: 0
        picker.hour = hour
        picker.minute = minute
    }

    private fun format(picker: TimePicker): String =
        String.format(Locale.US, "%02d:%02d", picker.hour, picker.minute)
}
