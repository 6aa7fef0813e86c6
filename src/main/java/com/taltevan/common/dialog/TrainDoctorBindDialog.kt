/*
 * Shows a centred dialog whose text comes from the "content" argument set by newInstance. The
 * companion factory stores that text in the fragment arguments and attaches the listener.
 * onActivityCreated then fills the name view and wires the done button to call onDone before
 * dismissing. Every dismissal, by the button or by tapping outside, reaches onDismiss and so the
 * listener's onDismiss.
 */
package com.taltevan.common.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.date.ScreenUtils
import com.taltevan.common.R

class TrainDoctorBindDialog : BaseCentreDialog() {

    private var listener: DialogListener? = null

    // Dialog takes four fifths of the screen width
    private val width by lazy { ScreenUtils.getScreenWidth() / 5 * 4 }

    override fun getLayoutId(): Int {
        return R.layout.common_dialog_bind_doctor
    }

    override fun getDialogWidth(): Int {
        return width
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun isOutsideCancelable(): Boolean {
        return true
    }

    private var doneText: String? = null
    private var cancelText: String? = null

    fun setCancelText(text: String): TrainDoctorBindDialog {
        cancelText = text
        return this
    }

    private var onlyBtn = false

    fun setDoneText(text: String, onlyBtn: Boolean = false): TrainDoctorBindDialog {
        doneText = text
        this.onlyBtn = onlyBtn
        return this
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val content = arguments?.getString("content")

        requireView().findViewById<TextView>(R.id.common_dialog_doctor_name).text = content
        doneText?.let { requireView().findViewById<TextView>(R.id.common_dialog_normal_centre_done).text = it }

        requireView().findViewById<TextView>(R.id.common_dialog_normal_centre_done)
            .setOnClickListener {
                // onDone runs before dismiss, so the listener sees the done event ahead of its
                // onDismiss callback.
                listener?.onDone()
                dismiss()
            }

    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss()
    }

    interface DialogListener {
        fun onDone()
        /**
         * Has an empty default, so implementers need only override onDone.
         */
        fun onDismiss() {}
    }

    companion object {
        fun newInstance(
            content: String,
            listener: DialogListener? = null
        ): TrainDoctorBindDialog {
            val fragment = TrainDoctorBindDialog()
            Bundle().apply {
                putString("content", content)
                fragment.arguments = this
            }
            fragment.listener = listener
            return fragment
        }
    }
}
