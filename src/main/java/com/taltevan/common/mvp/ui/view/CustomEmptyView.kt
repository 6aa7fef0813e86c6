/*
 * The "nothing here" placeholder of a list screen: an image and a line of text, shown only while
 * the list it watches is empty (showIfEmpty).
 */
package com.taltevan.common.mvp.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.taltevan.common.R

class CustomEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val textView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val image = ImageView(context)
        image.setImageResource(R.mipmap.wt_msg_result_null)
        addView(image, LayoutParams(dp(160f), dp(120f)))
        textView.text = "暂无内容"
        textView.setTextColor(Color.parseColor("#A6ABB6"))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.topMargin = dp(12f)
        addView(textView, params)
        visibility = GONE
    }

    fun setEmptyText(text: CharSequence?) {
        textView.text = text
    }

    /** Shows this view when [list] is null or empty, hides it otherwise. */
    fun showIfEmpty(list: Collection<*>?) {
        visibility = if (list.isNullOrEmpty()) VISIBLE else GONE
    }

    /** showIfEmpty under the name the audio list uses. */
    fun checkEmpty(list: Collection<*>?) = showIfEmpty(list)

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
