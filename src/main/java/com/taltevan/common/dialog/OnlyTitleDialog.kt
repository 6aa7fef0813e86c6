/*
 * Shows a centred dialog with a title and done and cancel buttons, and reports clicks to a
 * Listener. newInstance puts the title in the fragment arguments and keeps the listener in a
 * field. The chainable setters keep button texts in fields that onActivityCreated copies into the
 * layout, so they must be called before the view is created. Each button calls its listener method
 * and then dismisses the dialog.
 */
package com.taltevan.common.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.date.ScreenUtils
import com.taltevan.common.R

class OnlyTitleDialog : BaseCentreDialog() {

    companion object {

        /**
         * @param title 标题
         * @param listener 回调
         */
        fun newInstance(title: String, listener: Listener? = null): OnlyTitleDialog {
            val fragment = OnlyTitleDialog()
            val bundle = Bundle().apply {
                putString("title", title)
            }
            fragment.arguments = bundle

            fragment.setListener(listener)
            return fragment
        }
    }

    interface Listener {
        /**
         * 按钮回调
         */
        fun onDoneClick()

        /**
         * 取消按钮回调
         */
        fun onCancelClick() {}

        /**
         * dialog消失回调
         */
        fun onDismiss() {}
    }

    /**
     * A null text leaves the layout's own button label in place.
     */
    private var mCancelText: String? = null
    private var mDoneText: String? = null
    private var mOnlyBtn = false
    private var mListener: Listener? = null

    /**
     * A cancellable dialog can also close without a button press, and then only onDismiss reaches
     * the listener.
     */
    override fun getDialogCancelable(): Boolean = true

    override fun getDialogWidth(): Int = width

    override fun getDialogHeight(): Int = WindowManager.LayoutParams.WRAP_CONTENT

    override fun getLayoutId(): Int = R.layout.common_dialog_title

    /**
     * Four fifths of the screen width, computed once on first use and dividing first: a 1080-pixel
     * screen gives 1080 / 5 * 4 = 864.
     */
    private val width: Int by lazy { ScreenUtils.getScreenWidth() / 5 * 4 }

    fun setCancelText(text: String): OnlyTitleDialog {
        this.mCancelText = text
        return this
    }

    /**
     * Passing only = true also hides the cancel button when the view is set up.
     */
    fun setDoneText(text: String, only: Boolean = false): OnlyTitleDialog {
        this.mDoneText = text
        this.mOnlyBtn = only
        return this
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.getString("title").let {
            requireView().findViewById<TextView>(R.id.common_dialog_normal_centre_title).text = it
        }
        mCancelText?.let {
            requireView().findViewById<TextView>(R.id.common_dialog_normal_centre_cancel).text = it
        }
        mDoneText?.let {
            requireView().findViewById<TextView>(R.id.common_dialog_normal_centre_done).text = it
        }

        // 只显示一个按钮时隐藏取消按钮
        requireView().findViewById<TextView>(R.id.common_dialog_normal_centre_cancel).visibility =
            if (mOnlyBtn) View.GONE else View.VISIBLE
        // The listener runs before dismiss, so onCancelClick always comes before onDismiss.
        requireView().findViewById<TextView>(R.id.common_dialog_normal_centre_cancel).setOnClickListener {
            mListener?.onCancelClick()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.common_dialog_normal_centre_done).setOnClickListener {
            mListener?.onDoneClick()
            dismiss()
        }
    }

    private fun setListener(listener: Listener?) {
        this.mListener = listener
    }

    /**
     * Runs for every close, whether by a button or by cancelling, so the listener's onDismiss
     * follows any button callback.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mListener?.onDismiss()
    }

}
