/*
 * AZSideBar that also shows the touched letter large in a bubble in the middle of the window while
 * the finger is on the bar, so the user sees which group the list jumps to.
 */
package com.taltevan.working.mvp.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Shows the letter bubble through a PopupWindow, built on first use and shown at the window
 * centre.
 */
class AZHintSideBar : AZSideBar {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private var hintPopup: PopupWindow? = null
    private var hintText: TextView? = null

    /**
     * Builds the popup once and reuses it afterwards. It is a square TextView 64 dp on a side, for
     * example 192 px at density 3, with a translucent rounded background.
     */
    private fun ensureHint(): PopupWindow {
        hintPopup?.let { return it }
        val density = resources.displayMetrics.density
        val size = (64 * density).toInt()
        val tv = TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 28f
            setTextColor(Color.WHITE)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#993F93FF"))
                cornerRadius = 8 * density
            }
            layoutParams = ViewGroup.LayoutParams(size, size)
        }
        hintText = tv
        val popup = PopupWindow(tv, size, size, false)
        // The popup takes no touches, so the finger's moves keep reaching the side bar.
        popup.isTouchable = false
        hintPopup = popup
        return popup
    }

    override fun onLetterChosen(letter: String) {
        // Showing a popup needs the view's window token, so touches while detached only drive the
        // base bar.
        if (windowToken == null) return
        val popup = ensureHint()
        hintText?.text = letter
        // The text changes on every new letter, but the popup is shown only once per touch.
        if (!popup.isShowing) {
            popup.showAtLocation(rootView, Gravity.CENTER, 0, 0)
        }
    }

    override fun onLetterReleased() {
        hintPopup?.dismiss()
    }

    /**
     * The popup is dismissed and dropped so that a later attach builds a fresh one.
     */
    override fun onDetachedFromWindow() {
        hintPopup?.dismiss()
        hintPopup = null
        super.onDetachedFromWindow()
    }
}
