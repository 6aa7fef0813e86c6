/*
 * Shows a centred, cancelable dialog saying the device is not filed and cannot be bound, with
 * confirm and cancel buttons. newInstance attaches an empty arguments bundle and keeps the
 * listener in a field. onActivityCreated sets the fixed message and wires the buttons.
 */
package com.taltevan.common.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.date.ScreenUtils
import com.taltevan.common.R

/**
 * 设备未备案弹窗
 */

class DeviceFilingDialog : BaseCentreDialog() {

    companion object Factory {
        fun newInstance(listener: FilingListener? = null): DeviceFilingDialog {
            val dialog = DeviceFilingDialog()
            val bundle = Bundle()
            dialog.arguments = bundle
            dialog.listener = listener
            return dialog
        }
    }

    interface FilingListener {
        fun onConfirm()
    }

    private var listener: FilingListener? = null

    // 弹窗宽度为屏幕宽度的 4/5
    private val width by lazy {
        // This uses the same integer sizing as the report dialog: a 1081 px screen gives 216 * 4 =
        // 864.
        ScreenUtils.getScreenWidth() / 5 * 4
    }

    private fun onConfirmClicked(view: View) {
        // The listener, when given, runs before the dismiss.
        listener?.onConfirm()
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.common_dialog_device_filing
    }

    override fun getDialogWidth(): Int {
        return width
    }

    override fun onPreStart() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.findViewById<View>(R.id.common_dialog_device_filing_content) as TextView).text = "当前设备未备案，无法绑定"
        (view?.findViewById<View>(R.id.common_dialog_see_error_report) as TextView).setOnClickListener {
            onConfirmClicked(it)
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
