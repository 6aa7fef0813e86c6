/*
 * A DialogFragment shown across the top of the screen; see BaseDialog for the hooks.
 */
package com.taltevan.common.dialog

import android.view.Gravity
import android.view.ViewGroup

/** A dialog across the top of the screen (e.g. the reason shown above a permission prompt). */
abstract class BaseTopDialog : BaseDialog() {
    override fun windowGravity(): Int = Gravity.TOP
    override fun defaultWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT
}
