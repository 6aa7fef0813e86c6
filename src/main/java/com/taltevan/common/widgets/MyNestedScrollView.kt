/*
 * A NestedScrollView that reports its vertical scroll offset to one ScrollListener each time it
 * scrolls (the settle pages fade their title bar and show a bottom bar by it).
 */
package com.taltevan.common.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class MyNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {

    interface ScrollListener {
        /** [y]: the current vertical scroll offset in pixels. */
        fun onScrollChanged(y: Int)
    }

    private var scrollListener: ScrollListener? = null

    fun setOnMyScrollListener(listener: ScrollListener?) {
        scrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollListener?.onScrollChanged(t)
    }
}
