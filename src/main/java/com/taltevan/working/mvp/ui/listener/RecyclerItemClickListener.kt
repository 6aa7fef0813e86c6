/*
 * Touch listener for a RecyclerView that reports a single tap on any item view to its callback,
 * leaving scrolling and the items' own touch handling alone (it never intercepts the gesture).
 */
package com.taltevan.working.mvp.ui.listener

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerItemClickListener(context: Context, private val callback: ItemClickCallback?) :
    RecyclerView.OnItemTouchListener {

    interface ItemClickCallback {
        /** A tap landed on [view], one of the list's item views. */
        fun onClick(view: View)
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean = true
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child != null && gestureDetector.onTouchEvent(e)) {
            callback?.onClick(child)
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
