/*
 * A DialogFragment shown across the bottom of the screen; see BaseDialog for the hooks.
 */
package com.taltevan.common.dialog

import android.view.Gravity
import android.view.ViewGroup

/** A dialog across the bottom of the screen. */
abstract class BaseBottomDialog : BaseDialog() {
    override fun windowGravity(): Int = Gravity.BOTTOM
    override fun defaultWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT
}
