/*
 * Sort bar above the product list of the mall screen: default order (sort type 1), by sales (2)
 * and by price (3). Tapping another option sorts by it descending (order 0); tapping the marked
 * option again flips between descending (0) and ascending (1). Each choice goes to the listener,
 * which reloads the list; setSort shows a sort that was applied from elsewhere.
 */
package com.taltevan.working.mvp.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.date.ClickThrottle
import com.taltevan.working.R

class PMRightMenuView : LinearLayout {

    interface OnPMRightMenuViewListener {
        fun onSortSelected(sortType: Int, newOrderType: Int)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private var listener: OnPMRightMenuViewListener? = null
    private var sortType = 1
    private var orderType = 0
    private lateinit var options: List<Pair<Int, TextView>>

    private fun init() {
        orientation = HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.wt_view_pm_right_menu, this)
        options = listOf(
            1 to findViewById(R.id.wt_view_pm_right_menu_default),
            2 to findViewById(R.id.wt_view_pm_right_menu_sales),
            3 to findViewById(R.id.wt_view_pm_right_menu_price)
        )
        for ((type, tv) in options) {
            tv.setOnClickListener { onOptionClick(type) }
        }
        render()
    }

    fun setOnPMRightMenuViewListener(listener: OnPMRightMenuViewListener) {
        this.listener = listener
    }

    /** Marks the sort in use; a null order counts as descending. */
    fun setSort(sortType: Int, orderType: Int?) {
        this.sortType = sortType
        this.orderType = orderType ?: 0
        render()
    }

    private fun onOptionClick(type: Int) {
        if (ClickThrottle.isFastClick()) return
        orderType = if (type == sortType && type != 1) (if (orderType == 0) 1 else 0) else 0
        sortType = type
        render()
        listener?.onSortSelected(sortType, orderType)
    }

    private fun render() {
        val names = mapOf(1 to "综合", 2 to "销量", 3 to "价格")
        for ((type, tv) in options) {
            val selected = type == sortType
            val arrow = if (!selected || type == 1) "" else if (orderType == 0) "↓" else "↑"
            tv.text = names[type] + arrow
            tv.setTextColor(if (selected) Color.parseColor("#3F93FF") else Color.parseColor("#666666"))
        }
    }
}
