/*
 * Builds a title-less dialog with a transparent, undimmed window from a given layout id; touching
 * outside does not close it, and its tv_close view dismisses it.
 */
package com.calnero.mzt.mvp.ui.popup

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView
import com.calnero.mzt.R

class MessageDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.dialog_weak_style) :
    Dialog(context, R.style.dialog_weak_style) {

    private var closeButton: TextView? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawableResource(R.color.transparent)
        window?.setDimAmount(0f)
        // A passed layout resource id is used as the content layout.
        if (context.resources.getResourceTypeName(themeResId) == "layout") {
            setContentView(themeResId)
        }
        // If the layout has no tv_close view, closeButton stays null and no listener is attached.
        closeButton = findViewById(R.id.tv_close)
        closeButton?.setOnClickListener { onCloseClick() }
    }

    private fun onCloseClick() {
        dismiss()
    }

    fun showMessage(msg: String) {
        super.show()
    }
}
