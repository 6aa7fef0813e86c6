/*
 * A DialogFragment shown in the middle of the screen; see BaseDialog for the hooks.
 */
package com.taltevan.common.dialog

import android.view.Gravity
import android.view.ViewGroup

/** A dialog in the middle of the screen, as wide as its content unless the subclass says. */
abstract class BaseCentreDialog : BaseDialog() {
    override fun windowGravity(): Int = Gravity.CENTER
    override fun defaultWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
}
