/*
 * Shows a centred confirmation dialog with an optional title, required content text and
 * cancel/done buttons. Callers build it with create and can then chain withCancelText and
 * withDoneText before showing it. Title and content travel in the arguments bundle, while button
 * labels, the single-button flag and the listener live in plain fields, so chained calls must come
 * before onActivityCreated reads them. Each button notifies the listener, then dismisses, and the
 * dismissal then reaches onDismiss, so one click yields two callbacks in a fixed order.
 */
package com.taltevan.common.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.taltevan.common.R
import app.date.ScreenUtils

class NormalCentreImgDialog : BaseCentreDialog() {

    /**
     * Assigned only through create; when null, the buttons still dismiss but nobody is told.
     */
    private var listener: ActionListener2? = null
    // Four fifths of the screen width
    private val width: Int by lazy { ScreenUtils.getScreenWidth() / 5 * 4 }
    private var cancelText: String? = null
    private var doneText: String? = null
    /**
     * When true, the cancel button is hidden, leaving the done button alone.
     */
    private var onlyButton: Boolean = false

    /**
     * Only onConfirm must be implemented; the other two default to no-ops, so callers override
     * just what they need.
     */
    interface ActionListener2 {
        fun onConfirm()
        fun onCancelClick() {}
        fun onDismiss() {}
    }

    companion object {
        /**
         * A null or empty title hides the title view; content is always shown.
         */
        fun create(title: String? = null, content: String, listener: ActionListener2? = null): NormalCentreImgDialog {
            val instance = NormalCentreImgDialog()
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("content", content)
            instance.arguments = bundle
            instance.applyListener(listener)
            return instance
        }
    }

    private fun applyListener(listener: ActionListener2?) {
        this.listener = listener
    }

    /**
     * Returns the same instance for chaining; a null label keeps the layout's default text.
     */
    fun withCancelText(text: String): NormalCentreImgDialog {
        cancelText = text
        return this
    }

    /**
     * onlyButton is reset on every call, so a later call without it shows the cancel button again.
     */
    fun withDoneText(text: String, onlyButton: Boolean = false): NormalCentreImgDialog {
        doneText = text
        this.onlyButton = onlyButton
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.common_dialog_normal_centre_img
    }

    override fun getDialogWidth() = width

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val title = arguments?.getString("title")
        val content = arguments?.getString("content")

        // Both null and "" hide the title, so an empty title takes no space.
        if (title.isNullOrEmpty()) {
            view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_title).visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_title).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_title).text = title
        }
        cancelText?.let {
            view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_cancel).text = it
        }
        doneText?.let {
            view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_done).text = it
        }
        if (onlyButton) {
            view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_cancel).visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_cancel).visibility = View.VISIBLE
        }
        view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_content).text = content

        // The listener runs before dismiss, so onCancelClick fires ahead of onDismiss.
        view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_cancel).setOnClickListener {
            listener?.onCancelClick()
            dismiss()
        }
        view!!.findViewById<TextView>(R.id.common_dialog_normal_centre_done).setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
    }

    override fun isDialogCancelable() = true

    override fun getHeight() = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Runs on every dismissal, including after the button handlers above.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss()
    }
}
