/*
 * Common base of the app's DialogFragment dialogs (BaseCentreDialog, BaseBottomDialog,
 * BaseTopDialog). It inflates the subclass layout, then runs the subclass set-up hooks once the
 * view exists, applies the cancel rules to the dialog, and in onStart sizes the window and pins
 * it to the gravity of the kind of dialog (centre, bottom or top) on a transparent background.
 * The subclasses name the same hooks in several ways (getLayoutId or getLayoutResId, initView,
 * initViews or setupViews, getDialogHeight, getHeight or getHeightMode, ...): each alternative
 * name is an open member here whose default falls back on the other one, so any of them works.
 */
package com.taltevan.common.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

abstract class BaseDialog : DialogFragment() {

    /** Gravity of the window: Gravity.CENTER, BOTTOM or TOP. */
    protected abstract fun windowGravity(): Int

    /** Width used when the subclass gives none. */
    protected abstract fun defaultWidth(): Int

    // ---- layout ----
    open fun getLayoutId(): Int = getLayoutResId()

    open fun getLayoutResId(): Int = 0

    // ---- size ----
    open fun getDialogWidth(): Int = getWindowWidth()

    open fun getWindowWidth(): Int = defaultWidth()

    open fun getDialogHeight(): Int = getHeight()

    open fun getHeight(): Int = getHeightMode()

    open fun getHeightMode(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /** When true the window fills the screen whatever the sizes above say. */
    open fun isFullscreen(): Boolean = false

    // ---- cancelling ----
    /** Back key (and any cancel) closes the dialog. */
    open fun isDialogCancelable(): Boolean = getDialogCancelable()

    open fun getDialogCancelable(): Boolean = true

    /** A touch outside the window closes the dialog (only while it is cancelable at all). */
    open fun isOutsideCancelable(): Boolean = cancelOnTouchOutside()

    open fun cancelOnTouchOutside(): Boolean = isTouchOutsideDismissable()

    open fun isTouchOutsideDismissable(): Boolean = true

    // ---- set-up hooks, run in this order once the view is created ----
    open fun initData() {}

    open fun onInitData() {}

    open fun onInitialize() {}

    open fun initView() {}

    open fun initViews() {}

    open fun setupViews() {}

    open fun initListeners() {}

    // ---- life-cycle hooks ----
    /** Runs at the start of onStart, before the window is sized. */
    open fun onPreStart() {}

    /** Runs at the end of onStart, once the window is sized and shown. */
    open fun onDialogShown() {}

    /** Runs in dismiss before the dialog is taken down. */
    open fun onPreDismiss() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val layoutId = getLayoutId()
        return if (layoutId != 0) inflater.inflate(layoutId, container, false) else null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isCancelable() may itself be overridden (true/false) by a subclass; both must allow it.
        val cancelable = isDialogCancelable() && isCancelable
        isCancelable = cancelable
        dialog?.setCanceledOnTouchOutside(cancelable && isOutsideCancelable())
        initData()
        onInitData()
        onInitialize()
        initView()
        initViews()
        setupViews()
        initListeners()
    }

    override fun onStart() {
        onPreStart()
        super.onStart()
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (isFullscreen()) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            } else {
                window.setLayout(getDialogWidth(), getDialogHeight())
            }
            window.setGravity(windowGravity())
        }
        onDialogShown()
    }

    override fun dismiss() {
        onPreDismiss()
        super.dismiss()
    }

    /** Shows the dialog under its class name, unless it is already added. */
    fun showDialog(manager: FragmentManager) {
        if (isAdded || manager.isStateSaved) return
        show(manager, javaClass.simpleName)
    }
}
