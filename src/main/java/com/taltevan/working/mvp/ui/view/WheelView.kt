/*
 * A vertical picker wheel: a ScrollView over a column of text rows, five rows high, with the
 * middle row as the selection. After a drag or fling ends the column snaps to the nearest row; the
 * row in the middle is drawn dark and larger, the others grey. A change of the selected row made by
 * the user is reported to the WheelSelectListener with the row's title, the whole title list and
 * its position; setSelectedIndex moves the wheel without reporting.
 */
package com.taltevan.working.mvp.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import kotlin.math.roundToInt

class WheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    interface WheelSelectListener {
        fun onItemSelected(title: String, titleList: List<String>, position: Int)
    }

    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val titles = ArrayList<String>()
    private val itemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, resources.displayMetrics).roundToInt()
    private var selectedIndex = 0
    private var listener: WheelSelectListener? = null
    private var lastCheckedY = -1

    private val settleCheck = object : Runnable {
        override fun run() {
            if (lastCheckedY == scrollY) {
                settle()
            } else {
                lastCheckedY = scrollY
                postDelayed(this, SETTLE_DELAY)
            }
        }
    }

    init {
        isVerticalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * VISIBLE_ROWS, MeasureSpec.EXACTLY))
    }

    fun setItemTitles(list: List<String>) {
        titles.clear()
        titles.addAll(list)
        column.removeAllViews()
        repeat(OFFSET) { column.addView(row("")) }
        titles.forEach { column.addView(row(it)) }
        repeat(OFFSET) { column.addView(row("")) }
        if (selectedIndex >= titles.size) selectedIndex = (titles.size - 1).coerceAtLeast(0)
        highlight()
    }

    /** Moves the wheel to index (clamped to the list) without telling the listener. */
    fun setSelectedIndex(index: Int) {
        selectedIndex = index.coerceIn(0, (titles.size - 1).coerceAtLeast(0))
        highlight()
        post { scrollTo(0, selectedIndex * itemHeight) }
    }

    fun getSelectedIndex(): Int = selectedIndex

    fun setOnSelectListener(listener: WheelSelectListener?) {
        this.listener = listener
    }

    private fun row(text: String): TextView = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight)
    }

    private fun highlight() {
        for (i in 0 until column.childCount) {
            val tv = column.getChildAt(i) as TextView
            val selected = i - OFFSET == selectedIndex
            tv.setTextColor(if (selected) Color.parseColor("#333333") else Color.parseColor("#AAAAAA"))
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (selected) 18f else 15f)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val handled = super.onTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
            lastCheckedY = scrollY
            removeCallbacks(settleCheck)
            postDelayed(settleCheck, SETTLE_DELAY)
        }
        return handled
    }

    private fun settle() {
        if (titles.isEmpty()) return
        val index = (scrollY.toFloat() / itemHeight).roundToInt().coerceIn(0, titles.size - 1)
        smoothScrollTo(0, index * itemHeight)
        if (index != selectedIndex) {
            selectedIndex = index
            highlight()
            listener?.onItemSelected(titles[index], titles, index)
        }
    }

    private companion object {
        const val VISIBLE_ROWS = 5
        const val OFFSET = VISIBLE_ROWS / 2
        const val SETTLE_DELAY = 50L
    }
}
