/*
 * One tab of the main screen's bottom bar: an icon over a title. The bar sets the title and icon
 * and marks the selected tab; a selected tab shows its title and icon in the accent colour.
 */
package com.calnero.mzt.widget.nav

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.widget.ImageViewCompat

class BottomNavItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val iconView = ImageView(context)
    private val titleView = TextView(context)

    /** True while this tab is the selected one. */
    var checked: Boolean = false
        private set

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val density = resources.displayMetrics.density
        val iconSize = (22 * density).toInt()
        addView(iconView, LayoutParams(iconSize, iconSize))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        titleView.gravity = Gravity.CENTER
        val titleParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        titleParams.topMargin = (2 * density).toInt()
        addView(titleView, titleParams)
        isClickable = true
        setChecked(false)
    }

    fun setup(title: CharSequence, @DrawableRes icon: Int) {
        titleView.text = title
        iconView.setImageResource(icon)
    }

    fun getTitle(): CharSequence = titleView.text

    fun setChecked(checked: Boolean) {
        this.checked = checked
        isSelected = checked
        val color = if (checked) COLOR_CHECKED else COLOR_NORMAL
        titleView.setTextColor(color)
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(color))
    }

    companion object {
        private val COLOR_CHECKED = Color.parseColor("#3F93FF")
        private val COLOR_NORMAL = Color.parseColor("#999999")
    }
}
