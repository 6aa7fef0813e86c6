/*
 * Asks for a channel string in a centered dialog that cannot be cancelled, and passes the text to
 * the constructor's callback. A text watcher keeps the confirm button's state matched to whether
 * the field has text. Confirming with text calls the callback, clears and locks the field, hides
 * the keyboard and dismisses. Confirming with an empty field shows a toast with the channel title
 * string. Closing hides the keyboard and dismisses without calling the callback.
 */
package com.taltevan.common.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import app.date.ScreenUtils
import app.date.ToastUtils3
import com.taltevan.common.R
import kotlinx.android.synthetic.main.common_dialog_channel.*

class InputChannelDialog(
    val callback: (channel: String) -> Unit
) : BaseCentreDialog() {
    // Used by the system to recreate the fragment; the original callback is not available then.
    constructor() : this({})

    // Four fifths of the screen width, computed the same way as in the other centered dialogs, for
    // example 1080 / 5 * 4 = 864.
    private val width by lazy { ScreenUtils.getScreenWidth() / 5 * 4 }
    override fun getDialogWidth(): Int = width
    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
    // Since the dialog is not cancelable, only the confirm and close buttons can dismiss it.
    override fun isCancelable(): Boolean = false
    override fun setupViews() {
    }

    override fun getLayoutId(): Int = R.layout.common_dialog_channel
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A recreated dialog has no callback to pass the text to, so it closes.
        if (savedInstanceState != null) {
            dismiss()
            return
        }
        btn_sure.setOnClickListener { onSureClick(it) }
        edit_input_channel.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The confirm button is only active while there is input
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                btn_sure.isSelected = s.toString().isNotEmpty()
                btn_sure.isFocusable = s.toString().isNotEmpty()
                btn_sure.isClickable = s.toString().isNotEmpty()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        iv_close.setOnClickListener { onCloseClick(it) }
    }

    private fun onSureClick(view: View) {
        val content = edit_input_channel?.text.toString()
        if (content.isNotEmpty()) {
            // The callback runs before the field is cleared, so it gets the typed text. Clearing
            // then fires onTextChanged, which deselects the confirm button.
            callback(content)
            edit_input_channel.text.clear()
            edit_input_channel.isFocusable = false;
            edit_input_channel.isFocusableInTouchMode = false;
            ScreenUtils.hideKeyboard(edit_input_channel)
            dismiss()
        } else {
            // Covers an empty field, which shows a toast instead of calling the callback.
            val channelTitle = getString(R.string.text_channel_title)
            ToastUtils3.ToastMessenger.showToast(channelTitle)
        }


    }

    private fun onCloseClick(view: View) {
        // Input is discarded without reaching the callback.
        ScreenUtils.hideKeyboard(edit_input_channel)
        dismiss()
    }
}
