/*
 * Shows a centred dialog with a single done action that notifies a Listener and then closes.
 * newInstance only attaches the listener. onActivityCreated wires the done button to call
 * onDoneClick and then dismiss. onDismiss forwards every close, including a cancel, to the
 * listener's onDismiss.
 */
package com.taltevan.common.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import app.date.ScreenUtils
import com.taltevan.common.R

class OpenCentreDialog : BaseCentreDialog() {

    /**
     * Only onDoneClick must be implemented, because onDismiss defaults to doing nothing.
     */
    interface Listener {

        /**
         * 按钮回调
         */
        fun onDoneClick()

        /**
         * dialog消失回调
         */
        fun onDismiss() {

        }
    }

    private var mCancelText: String? = null
    private var mDoneText: String? = null
    private var mOnlyBtn = false
    private var mListener: Listener? = null

    override fun getDialogCancelable(): Boolean = true

    override fun getDialogWidth(): Int = width

    override fun getDialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    override fun getLayoutId(): Int = R.layout.common_dialog_centre_open

    /**
     * Computed once on first use as screen width / 5 * 4, so a 720-pixel screen gives 576.
     */
    private val width: Int by lazy { ScreenUtils.getScreenWidth() / 5 * 4 }

    fun setCancelText(text: String): OpenCentreDialog {
        this.mCancelText = text
        return this
    }

    fun setDoneText(text: String, only: Boolean = false): OpenCentreDialog {
        this.mDoneText = text
        this.mOnlyBtn = only
        return this
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The listener runs before dismiss, so onDoneClick comes before onDismiss.
        val doneView = requireView().findViewById<TextView>(R.id.common_dialog_normal_centre_done)
        mDoneText?.let { doneView.text = it }
        doneView.setOnClickListener {
            mListener?.onDoneClick()
            dismiss()
        }
    }

    private fun setListener(listener: Listener?) {
        this.mListener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mListener?.onDismiss()
    }

    companion object {

        /**
         * @param listener 回调
         */
        fun newInstance(
            listener: Listener? = null
        ): OpenCentreDialog {
            // The listener is kept in a field rather than in the arguments bundle.
            val fragment = OpenCentreDialog()
            fragment.setListener(listener)
            return fragment
        }
    }

}
