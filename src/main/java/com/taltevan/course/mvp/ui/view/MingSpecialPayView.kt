/*
 * The purchase bar of a paid course: the price with a buy button and a members button. It shows
 * only while the course needs paying; the buttons go to the listener.
 */
package com.taltevan.course.mvp.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.taltevan.course.entity.Course

class MingSpecialPayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var listener: Listener? = null

    private val price = TextView(context).apply {
        setTextColor(0xFFE8553E.toInt())
        textSize = 16f
    }
    private val vip = TextView(context).apply {
        text = "会员免费学"
        gravity = Gravity.CENTER
        setTextColor(0xFF8A5A00.toInt())
    }
    private val buy = TextView(context).apply {
        text = "立即购买"
        gravity = Gravity.CENTER
        setTextColor(0xFF2F80ED.toInt())
    }

    /** Builds the bar: price on the left, then the members and buy buttons; hidden until bound. */
    fun setup() {
        removeAllViews()
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(price, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(vip, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(buy, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        vip.setOnClickListener { listener?.onBuyVip() }
        buy.setOnClickListener { listener?.onBuy() }
        visibility = View.GONE
    }

    fun setOnPayViewListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Shows the bar for a course that needs paying. hideVip leaves out the members button and
     * hidePrice the price text.
     */
    fun bind(course: Course?, hideVip: Boolean, hidePrice: Boolean) {
        if (course == null || !course.needPay()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        price.text = "¥" + String.format("%.2f", course.price)
        price.visibility = if (hidePrice) View.INVISIBLE else View.VISIBLE
        vip.visibility = if (hideVip) View.GONE else View.VISIBLE
    }

    interface Listener {
        fun onBuy()

        fun onBuyVip()
    }
}
