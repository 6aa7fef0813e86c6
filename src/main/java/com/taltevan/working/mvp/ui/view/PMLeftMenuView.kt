/*
 * Left column of product categories on the mall screens. One category is marked at a time; a tap
 * marks it and reports it to the listener, which loads that category's products. setCategories
 * also marks a category itself (the one with the given id, else the first) and reports it, so the
 * products load at once; setMenuList only shows the list and waits for a tap. removeCategory drops a
 * deleted category and, when it was the marked one, moves the mark to the first one left.
 */
package com.taltevan.working.mvp.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.date.ClickThrottle
import app.date.DensityUtils
import com.taltevan.working.entity.ProductCategory

class PMLeftMenuView : FrameLayout {

    interface OnPMLeftMenuViewListener {
        fun onCategorySelected(item: ProductCategory)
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

    private val categories = ArrayList<ProductCategory>()
    private var selectedId: Int? = null
    private var listener: OnPMLeftMenuViewListener? = null
    private lateinit var recycler: RecyclerView

    private fun init() {
        setBackgroundColor(Color.parseColor("#F5F5F5"))
        recycler = RecyclerView(context)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = MenuAdapter()
        addView(recycler, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnPMLeftMenuViewListener(listener: OnPMLeftMenuViewListener) {
        this.listener = listener
    }

    /** Shows the categories; the mark stays on the same id if it is still there. */
    fun setMenuList(list: List<ProductCategory>?) {
        categories.clear()
        if (list != null) categories.addAll(list)
        if (categories.none { it.id == selectedId }) selectedId = null
        recycler.adapter?.notifyDataSetChanged()
    }

    /** Shows the categories and selects the one with [defaultCategoryId], else the first. */
    fun setCategories(list: List<ProductCategory>?, defaultCategoryId: Int?) {
        categories.clear()
        if (list != null) categories.addAll(list)
        val chosen = categories.firstOrNull { it.id == defaultCategoryId } ?: categories.firstOrNull()
        selectedId = chosen?.id
        recycler.adapter?.notifyDataSetChanged()
        if (chosen != null) {
            recycler.scrollToPosition(categories.indexOf(chosen))
            listener?.onCategorySelected(chosen)
        }
    }

    fun removeCategory(category: ProductCategory) {
        val index = categories.indexOfFirst { it.id == category.id }
        if (index < 0) return
        categories.removeAt(index)
        recycler.adapter?.notifyDataSetChanged()
        if (selectedId == category.id) {
            val first = categories.firstOrNull()
            selectedId = first?.id
            recycler.adapter?.notifyDataSetChanged()
            if (first != null) listener?.onCategorySelected(first)
        }
    }

    private inner class MenuAdapter : RecyclerView.Adapter<MenuAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val tv = TextView(parent.context)
            tv.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(52f))
            tv.gravity = Gravity.CENTER
            tv.textSize = 14f
            tv.maxLines = 2
            val pad = DensityUtils.dpToPx(6f)
            tv.setPadding(pad, 0, pad, 0)
            return Holder(tv)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(categories[position])
        }

        override fun getItemCount(): Int = categories.size

        inner class Holder(private val tv: TextView) : RecyclerView.ViewHolder(tv) {
            init {
                tv.setOnClickListener {
                    val position = adapterPosition
                    if (position < 0 || position >= categories.size) return@setOnClickListener
                    if (ClickThrottle.isFastClick()) return@setOnClickListener
                    val item = categories[position]
                    selectedId = item.id
                    notifyDataSetChanged()
                    listener?.onCategorySelected(item)
                }
            }

            fun bind(item: ProductCategory) {
                tv.text = item.name ?: ""
                val selected = item.id == selectedId
                tv.setBackgroundColor(if (selected) Color.WHITE else Color.TRANSPARENT)
                tv.setTextColor(if (selected) Color.parseColor("#3F93FF") else Color.parseColor("#333333"))
                tv.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }
        }
    }
}
