/*
 * One tappable row of the About screen: a title on the left and an arrow on the right, on a white
 * background. The title comes from setTitle (or android:text in the layout).
 */
package com.calnero.mzt.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Builds a clickable, white, horizontal row: a title that fills the width and a "›" arrow at the
 * right edge, both vertically centred in a row at least 50dp high. The title is read once from the
 * layout's android:text, as a string resource or as literal text, and setTitle replaces it later.
 */
class AboutItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.WHITE)
        val padding = dp(15f)
        setPadding(padding, 0, padding, 0)
        minimumHeight = dp(50f)
        isClickable = true

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        titleView.setTextColor(Color.parseColor("#2D3034"))
        // getAttributeResourceValue gives 0 when android:text is absent or not a resource
        // reference, so the literal value is tried next; with neither, the title stays empty.
        val textRes = attrs?.getAttributeResourceValue(ANDROID_NS, "text", 0) ?: 0
        if (textRes != 0) titleView.setText(textRes) else attrs?.getAttributeValue(ANDROID_NS, "text")?.let { titleView.text = it }
        // Width 0 with weight 1 gives the title all the space the arrow leaves, which pins the
        // arrow to the right.
        addView(titleView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        val arrow = TextView(context)
        arrow.text = "›"
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        arrow.setTextColor(Color.parseColor("#A6ABB6"))
        addView(arrow, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    /**
     * toInt truncates: 15dp at density 2.75 is 41.25px and becomes 41.
     */
    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    private companion object {
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
