/*
 * A WebView for HTML inside a scrolling page: it measures itself at the full height of its
 * content, so the page scrolls instead of the web view.
 */
package com.taltevan.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class NoScrollWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val expanded = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expanded)
    }
}
