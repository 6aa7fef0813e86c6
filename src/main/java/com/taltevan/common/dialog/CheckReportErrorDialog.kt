/*
 * Shows a centred, cancelable dialog reporting how many check reports are abnormal, with that
 * number drawn in red. newInstance stores the number text in the arguments and keeps the listener
 * in a field. onActivityCreated then reads the argument, builds the message and wires both
 * buttons.
 */
package com.taltevan.common.dialog

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.date.ScreenUtils
import com.taltevan.common.R

/**
 * 检查报告弹窗
 */

class CheckReportErrorDialog : BaseCentreDialog() {

    companion object Factory {
        fun newInstance(content: String, listener: ReportErrorListener? = null): CheckReportErrorDialog {
            val dialog = CheckReportErrorDialog()
            val bundle = Bundle()
            bundle.putString("content", content)
            dialog.arguments = bundle
            dialog.listener = listener
            return dialog
        }
    }

    interface ReportErrorListener {
        fun onConfirm()
    }

    private var listener: ReportErrorListener? = null

    // 弹窗宽度为屏幕宽度的 4/5
    private val width by lazy {
        // The division runs before the multiplication, so integer rounding happens first: a 1081
        // px screen gives 1081 / 5 = 216, and 216 * 4 = 864.
        ScreenUtils.getScreenWidth() / 5 * 4
    }

    private fun onReportClicked(view: View) {
        // The listener, when present, is called before the dialog is dismissed.
        listener?.onConfirm()
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.common_dialog_error_report
    }

    override fun getDialogWidth(): Int {
        return width
    }

    override fun onPreStart() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val count = arguments?.getString("content")
        // With no content argument the layout's own text stays, but both buttons below are still
        // wired.
        count?.let {
            val content = SpannableStringBuilder("您有${count}份检查报告有异常，\n请及时查看。")
            // The span starts after the two leading characters and covers only the inserted text:
            // for "12" it spans indices 2 to 4.
            content.setSpan(ForegroundColorSpan(resources.getColor(R.color.c_FF4840, null)),
                2, count.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            (view?.findViewById<View>(R.id.common_dialog_error_report_content) as TextView).text = content
        }
        (view?.findViewById<View>(R.id.common_dialog_see_error_report) as TextView).setOnClickListener {
            onReportClicked(it)
        }
        (view?.findViewById<View>(R.id.common_dialog_see_error_cancle) as TextView).setOnClickListener {
            onCancelClicked(it)
        }
    }

    override fun isDialogCancelable(): Boolean {
        return true
    }

    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

}
