/*
 * Shows a bottom-anchored, full-window editor for poster text. newInstance packs the initial text
 * and the minimum and maximum lengths into arguments and stores the confirm listener,
 * onActivityCreated reads them back and wires the views (a recreated dialog, which has no
 * listener, closes instead), and onStart stretches the window. Input
 * is capped at the maximum length by a filter and at two lines by a TextWatcher that rolls back
 * edits, while a counter shows the current length over the maximum. Confirming passes the text to
 * the listener only when it is non-blank and at least the minimum length, and touching the scroll
 * area hides the keyboard and dismisses.
 */
package com.taltevan.working.mvp.ui.dialog

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.taltevan.working.R
import kotlinx.android.synthetic.main.wt_dialog_custom_poster_input.*
import app.date.ClickThrottle
import app.date.ScreenUtils
import app.date.ToastUtils3

/**
 * 海报编辑文本对话框，底部弹出
 */
class PosterEditTextDialog : DialogFragment() {
    /**
     * Minimum length accepted on confirm, replaced from arguments in onActivityCreated.
     */
    private var mMinNum: Int = 6
    private var mMaxNum: Int = 12
    /**
     * Set only through newInstance; a recreated dialog has none and closes.
     */
    private var mListener: OnPosterEditListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Transparent background and no title, so only the inflated layout is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.wt_dialog_custom_poster_input, container, false)
    }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A recreated dialog has no listener to pass the text to, so it closes.
        if (savedInstanceState != null) {
            dismiss()
            return
        }

        // 从参数获取数据
        val str = arguments?.getString("str") ?: ""
        mMinNum = arguments?.getInt("minNum") ?: mMinNum
        mMaxNum = arguments?.getInt("maxNum") ?: mMaxNum

        // 初始化输入框
        wt_dialog_custom_poster_edit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(mMaxNum))
        // The counter starts at the initial text length, e.g. a 4-character string with a maximum
        // of 12 shows 4/12.
        wt_dialog_custom_poster_num.text = "${str.length}/$mMaxNum"
        wt_dialog_custom_poster_edit.setText(str)
        wt_dialog_custom_poster_edit.setSelection(str.length)

        // 设置事件监听器
        wt_dialog_custom_poster_scroll.setOnTouchListener { _, _ ->
            ClickThrottle.isFastClick()
            // Any touch on the scroll area closes the dialog, and returning true consumes the
            // event.
            ScreenUtils.hideKeyboard(wt_dialog_custom_poster_edit)
            dismiss()
            true
        }

        wt_dialog_custom_poster_ok.setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            val content = wt_dialog_custom_poster_edit.text.toString()
            // With a minimum of 6, a 5-character entry shows the toast and the dialog stays open;
            // whitespace-only text is rejected whatever its length.
            if (content.isNotBlank() && content.length >= mMinNum) {
                mListener?.onConfirm(content)
                ScreenUtils.hideKeyboard(wt_dialog_custom_poster_edit)
                dismiss()
            } else {
                ToastUtils3.showToast("最少输入${mMinNum}字")
            }
        }

        // 输入框获取焦点，弹出键盘
        wt_dialog_custom_poster_edit?.postDelayed({
            // Focus and keyboard are requested 100 ms after setup rather than immediately; ?.
            // skips the block if the dialog's view is gone by then (closed or turned).
            view?.findViewById<EditText>(R.id.wt_dialog_custom_poster_edit)?.run {
                requestFocus()
                ScreenUtils.showKeyboard(this)
            }
        }, 100)

        // 监听输入框文本变化
        wt_dialog_custom_poster_edit.addTextChangedListener(object : TextWatcher {
            // Last accepted text, used to roll back any edit that pushes the field past two lines.
            private var old = ""

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                // Restoring old re-enters afterTextChanged; that pass fits in two lines, so old is
                // reassigned the same value.
                if (wt_dialog_custom_poster_edit.lineCount > 2) {
                    wt_dialog_custom_poster_edit.setText(old)
                    wt_dialog_custom_poster_edit.setSelection(old.length)
                } else {
                    old = s?.toString() ?: ""
                }
                // The counter follows the accepted text, not the rejected edit.
                wt_dialog_custom_poster_num.text = "${old.length}/${mMaxNum}"
            }
        })

        // 处理键盘Enter键
        wt_dialog_custom_poster_edit.setOnEditorActionListener { _, actionId, event ->
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                // Returning true consumes the action for the Enter key, so the field
                // does not act on it; other actions fall through.
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            val params = window.attributes
            // Bottom gravity with match-parent width and height makes the window fill the screen,
            // so the scroll area around the input catches outside touches.
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes = params
        }
    }


    interface OnPosterEditListener {
        fun onConfirm(str: String)
    }

    private fun setOnPosterEditTextDialogListener(listener: OnPosterEditListener) {
        mListener = listener
    }

    /**
     * 静态方法控制,外部使用 PosterEditTextDialog.Companion.newInstance()
     */
    companion object {
        fun newInstance(str: String, minNum: Int, maxNum: Int, listener: OnPosterEditListener): PosterEditTextDialog {
            val fragment = PosterEditTextDialog()
            val args = Bundle().apply {
                putString("str", str)
                putInt("minNum", minNum)
                putInt("maxNum", maxNum)
            }
            fragment.arguments = args
            return fragment.apply {
                // The listener is set on the instance directly rather than carried in the
                // arguments bundle.
                setOnPosterEditTextDialogListener(listener)
            }
        }
    }
}
