/*
 * A centred confirm dialog shows an optional title, a message and one or two buttons, and reports
 * clicks through a Listener. create() puts the title and message in the arguments bundle and
 * attaches the listener. setCancelText and setDoneText only store values in fields, so they must
 * be called before onActivityCreated reads them. That method fills the views and makes each button
 * notify the listener and then close the dialog. Every dismissal also reports onDismiss.
 */
package com.taltevan.common.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.taltevan.common.R
import app.date.ScreenUtils

class NormalCentreDialog : BaseCentreDialog() {

    // four fifths of the screen width
    private val width by lazy {
        // The division runs before the multiplication, so it rounds down first. For example, 1082
        // / 5 = 216, and 216 * 4 = 864.
        ScreenUtils.getScreenWidth() / 5 * 4
    }

    private var listener: Listener? = null

    private var doneText: String? = null
    private var cancelText: String? = null
    /**
     * When this is true, the cancel button is hidden and only the done button stays.
     */
    private var onlyButton = false

    /**
     * 点击回调
     */
    interface Listener {
        /**
         * 点击了确认按钮
         */
        fun onDoneClick()

        /**
         * 点击了取消按钮
         */
        fun onCancelClick() {}

        /**
         * 弹窗消失
         */
        fun onDismiss() {}
    }

    private fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun getLayoutResId(): Int {
        return R.layout.common_dialog_normal_centre
    }

    override fun onInitialize() {

    }

    fun setCancelText(text: String): NormalCentreDialog {
        this.cancelText = text
        return this
    }

    /**
     * onlyButton defaults to false, so calling this without it keeps the cancel button visible.
     */
    fun setDoneText(text: String, onlyButton: Boolean = false): NormalCentreDialog {
        this.doneText = text
        this.onlyButton = onlyButton
        return this
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val title = arguments?.getString("title")
        val content = arguments?.getString("content")
        // A title that is missing or empty hides the title view completely.
        if (title.isNullOrEmpty()) {
            view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_title)
                .visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_title)
                .visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_title).text = title
        }

        // A null text leaves the label the layout already has.
        cancelText?.let {
            view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_cancel).text = it
        }
        doneText?.let {
            view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_done).text = it
        }

        if (onlyButton) {
            view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_cancel).visibility =
                View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_cancel).visibility =
                View.VISIBLE
        }

        view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_content).text = content
        // The cancel callback runs first. dismiss() then leads to onDismiss, so one click gives
        // two callbacks.
        view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_cancel).setOnClickListener {
            listener?.onCancelClick()
            dismiss()
        }
        // As with cancel, onDoneClick runs before the onDismiss callback.
        view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_done).setOnClickListener {
            listener?.onDoneClick()
            dismiss()
        }
    }

    override fun getDialogWidth(): Int {
        return width
    }

    override fun isDialogCancelable(): Boolean {
        return true
    }

    override fun getDialogHeight(): Int {
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    /**
     * This runs after a button click and after any other close, such as a back press, because the
     * dialog is cancelable.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss()
    }

    companion object Factory {
        fun create(
            title: String? = null,
            content: String,
            listener: Listener? = null
        ): NormalCentreDialog {
            val dialog = NormalCentreDialog()
            val bundle = Bundle()
            // A null title is stored as given, which hides the title view later.
            bundle.putString("title", title)
            bundle.putString("content", content)
            dialog.arguments = bundle
            dialog.setListener(listener)
            return dialog
        }
    }
}
