/*
 * Top tabs of the mall management screen: products on sale (main category 1, shelve state 2) and
 * products in the warehouse (main category 2, shelve state 1), each with its count. A tap on the
 * other tab marks it and reports the tab's main category and shelve state to the listener. The
 * counts come from updateStatusCount and follow single products moving between the tabs
 * (updateShelfStatus) or being deleted (onProductRemoved).
 */
package com.taltevan.working.mvp.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.date.ClickThrottle
import com.taltevan.working.R
import com.taltevan.working.entity.ProductBean
import com.taltevan.working.entity.ProductStatusCount

class PMTopMenuView : LinearLayout {

    interface OnPMTopMenuViewListener {
        fun onMenuSelected(menuType: Int, shelveState: Int?)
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

    private var listener: OnPMTopMenuViewListener? = null

    /** 0 = on sale, 1 = warehouse. */
    private var selectedIndex = 0
    private var onShelfCount = 0
    private var offShelfCount = 0

    private lateinit var tvOnShelf: TextView
    private lateinit var tvOffShelf: TextView
    private lateinit var lineOnShelf: View
    private lateinit var lineOffShelf: View

    private fun init() {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.wt_view_pm_top_menu, this)
        tvOnShelf = findViewById(R.id.wt_view_pm_top_menu_on)
        tvOffShelf = findViewById(R.id.wt_view_pm_top_menu_off)
        lineOnShelf = findViewById(R.id.wt_view_pm_top_menu_on_line)
        lineOffShelf = findViewById(R.id.wt_view_pm_top_menu_off_line)
        findViewById<View>(R.id.wt_view_pm_top_menu_on_layout).setOnClickListener { select(0) }
        findViewById<View>(R.id.wt_view_pm_top_menu_off_layout).setOnClickListener { select(1) }
        render()
    }

    fun setOnPMTopMenuViewListener(listener: OnPMTopMenuViewListener) {
        this.listener = listener
    }

    private fun select(index: Int) {
        if (index == selectedIndex) return
        if (ClickThrottle.isFastClick()) return
        selectedIndex = index
        render()
        if (index == 0) {
            listener?.onMenuSelected(1, 2)
        } else {
            listener?.onMenuSelected(2, 1)
        }
    }

    /** New counts from the server; categoryId names the category they were loaded for. */
    fun updateStatusCount(countData: ProductStatusCount?, categoryId: Int?) {
        if (countData == null) return
        onShelfCount = countData.onShelfCount
        offShelfCount = countData.offShelfCount
        render()
    }

    /** A product was shelved (true) or taken off the shelf (false): it moves to the other tab. */
    fun updateShelfStatus(isShelved: Boolean) {
        if (isShelved) {
            onShelfCount++
            offShelfCount = (offShelfCount - 1).coerceAtLeast(0)
        } else {
            offShelfCount++
            onShelfCount = (onShelfCount - 1).coerceAtLeast(0)
        }
        render()
    }

    /** A product was deleted: its tab counts one less. */
    fun onProductRemoved(product: ProductBean) {
        if (product.isShelved) {
            onShelfCount = (onShelfCount - 1).coerceAtLeast(0)
        } else {
            offShelfCount = (offShelfCount - 1).coerceAtLeast(0)
        }
        render()
    }

    fun release() {
        listener = null
    }

    private fun render() {
        tvOnShelf.text = "出售中($onShelfCount)"
        tvOffShelf.text = "仓库中($offShelfCount)"
        style(tvOnShelf, lineOnShelf, selectedIndex == 0)
        style(tvOffShelf, lineOffShelf, selectedIndex == 1)
    }

    private fun style(tv: TextView, line: View, selected: Boolean) {
        tv.setTextColor(if (selected) Color.parseColor("#3F93FF") else Color.parseColor("#666666"))
        tv.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        line.visibility = if (selected) View.VISIBLE else View.INVISIBLE
    }
}
