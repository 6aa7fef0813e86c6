/*
 * A title bar with a back image button on the left, a centred title and an image button on the
 * right (hidden until a screen shows it). It inflates common_view_title_bar_image into itself and
 * passes taps on the two buttons to an optional OnTitleImageBarViewCallBack. Setters return the
 * view so calls can be chained.
 */
package com.taltevan.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.taltevan.common.R

class TitleImageBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** Taps on the bar's buttons; both have empty defaults, so a screen overrides what it needs. */
    interface OnTitleImageBarViewCallBack {
        fun onBackClick() {}

        fun onRightClick() {}
    }

    private var callBack: OnTitleImageBarViewCallBack? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.common_view_title_bar_image, this)
        findViewById<ImageView>(R.id.common_title_bar_image_back_btn).setOnClickListener {
            callBack?.onBackClick()
        }
        findViewById<ImageView>(R.id.common_title_bar_image_right_btn).setOnClickListener {
            callBack?.onRightClick()
        }
    }

    fun setOnTitleImageBarViewCallBack(callBack: OnTitleImageBarViewCallBack?): TitleImageBarView {
        this.callBack = callBack
        return this
    }

    fun setTitle(title: String): TitleImageBarView {
        findViewById<TextView>(R.id.common_title_bar_image_title).text = title
        return this
    }

    fun setTitleText(title: String): TitleImageBarView = setTitle(title)

    /** Shows the right button; its image is set with setRightFirstBtnImage or setRightImage. */
    fun showRightFirstBtn(): TitleImageBarView {
        findViewById<ImageView>(R.id.common_title_bar_image_right_btn).visibility = View.VISIBLE
        return this
    }

    fun setRightFirstBtnImage(@DrawableRes resId: Int): TitleImageBarView {
        findViewById<ImageView>(R.id.common_title_bar_image_right_btn).setImageResource(resId)
        return this
    }

    /** Shows the right button with the image, padded by padding pixels on each side. */
    fun setRightImage(@DrawableRes resId: Int, padding: Int = 0): TitleImageBarView {
        val button = findViewById<ImageView>(R.id.common_title_bar_image_right_btn)
        button.setImageResource(resId)
        if (padding > 0) {
            button.setPadding(padding, padding, padding, padding)
        }
        button.visibility = View.VISIBLE
        return this
    }
}
