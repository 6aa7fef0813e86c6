/*
 * The loading dialog of the common screens: a small transparent window with a spinning progress
 * bar that does not close on an outside touch. setDismissible says whether the back key may close
 * it (true by default).
 */
package com.taltevan.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.taltevan.common.R

class CommonLoadingDialog(context: Context) : Dialog(context, R.style.dialogLoading) {

    private var dismissible = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_load)
        setCanceledOnTouchOutside(false)
        setCancelable(dismissible)
    }

    /** true: the back key closes the dialog; false: only dismiss() does. */
    fun setDismissible(dismissible: Boolean): CommonLoadingDialog {
        this.dismissible = dismissible
        setCancelable(dismissible)
        return this
    }
}
