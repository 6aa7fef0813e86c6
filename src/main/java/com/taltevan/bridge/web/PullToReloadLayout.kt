/*
 * Pull-down-to-reload frame for the bridge's web view: while enabled and the page is scrolled to
 * its top (canScrollUp says no), a downward drag moves the content down (half the finger's way);
 * released past the threshold it calls onPull, and the content slides back.
 */
package com.taltevan.bridge.web

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.min

class PullToReloadLayout(context: Context) : FrameLayout(context) {

    var pullEnabled = false

    var onPull: (() -> Unit)? = null

    /** Whether the content can still scroll towards its top (then the drag belongs to it). */
    var canScrollUp: () -> Boolean = { getChildAt(0)?.canScrollVertically(-1) == true }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val threshold = 72 * resources.displayMetrics.density
    private var startY = 0f
    private var dragging = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!pullEnabled) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && ev.y - startY > touchSlop && !canScrollUp()) {
                    dragging = true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragging) return super.onTouchEvent(event)
        val content = getChildAt(0) ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                content.translationY = min(((event.y - startY) / 2).coerceAtLeast(0f), threshold * 1.5f)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val pulled = event.actionMasked == MotionEvent.ACTION_UP && content.translationY >= threshold
                dragging = false
                content.animate().translationY(0f).setDuration(200).start()
                if (pulled) {
                    onPull?.invoke()
                }
            }
        }
        return true
    }
}
