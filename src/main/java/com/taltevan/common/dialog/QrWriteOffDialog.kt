/*
 * Shows a centred dialog that the user can close by tapping outside it or by pressing the done
 * view. Its width is a share of the screen width and its height wraps its content. Both ways of
 * closing reach the optional OnDismissListener given to the factory once, through onDismiss.
 */
package com.taltevan.common.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import app.date.ScreenUtils
import com.taltevan.common.R

class QrWriteOffDialog : BaseCentreDialog() {
    private var doneText: String? = null
    private var cancelText: String? = null
    // Four fifths of the screen width
    private val width: Int by lazy { ScreenUtils.getScreenWidth() / 5 * 4 }
    private var onlyBtn: Boolean = false
    private var listener: OnDismissListener? = null

    override fun getLayoutId(): Int {
        return R.layout.common_dialog_qr_write_off
    }

    override fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getDialogWidth(): Int {
        return width
    }

    override fun isOutsideCancelable(): Boolean {
        return true
    }

    override fun initListeners() {

    }

    fun setDoneText(text: String, onlyBtn: Boolean = false): QrWriteOffDialog {
        this.doneText = text
        this.onlyBtn = onlyBtn
        return this
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view exists only after onCreateView, so the click listener is attached in this
        // callback rather than at construction.
        doneText?.let { view!!.findViewById<TextView>(R.id.common_dialog_done).text = it }
        view!!.findViewById<TextView>(R.id.common_dialog_done)
            .setOnClickListener {
                dismiss()
            }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss()
    }

    interface OnDismissListener {
        /**
         * The empty default body lets implementers skip overriding this method.
         */
        fun onDismiss() {}
    }

    companion object {
        fun newInstance(
            listener: OnDismissListener? = null
        ): QrWriteOffDialog {
            val dialog = QrWriteOffDialog()
            dialog.listener = listener
            return dialog
        }
    }
}
