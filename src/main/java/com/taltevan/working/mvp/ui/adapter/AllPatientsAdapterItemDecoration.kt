/*
 * Draws a pinned section title over the top of the patient list. On every onDrawOver it finds the
 * nearest title row at or above the first visible row. It then creates and binds a fresh view
 * holder for that title through the adapter, and measures and lays it out by hand. Finally it
 * paints the title at the top of the canvas, shifted upward while the next visible title row
 * pushes into its space. Nothing is drawn unless the adapter is an AllPatientsAdapter.
 */
package com.taltevan.working.mvp.ui.adapter

import android.graphics.Canvas
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * 所有患者列表的吸顶标题
 * */
class AllPatientsAdapterItemDecoration : RecyclerView.ItemDecoration() {

    // 对 pinned 的布局写成 widthMeasureSpec 和 heightMeasureSpec
    private fun layoutPinnedHeader(pinnedHeaderView: View, parent: RecyclerView) {
        // 复用 viewholder 的前提，必须得调一次 requestLayout，表示需要重新走 onLayout 过程
        if (pinnedHeaderView.isLayoutRequested) {
            val mlp = pinnedHeaderView.layoutParams as RecyclerView.LayoutParams

            // The width fills the parent minus the horizontal margins. For example, a parent 1080
            // wide with margins of 16 and 16 gives an exact width of 1048.
            val widthSpec = MeasureSpec.makeMeasureSpec(parent.measuredWidth - mlp.leftMargin - mlp.rightMargin, MeasureSpec.EXACTLY)

            val height = mlp.height
            // Only a positive fixed height is imposed exactly. The negative wrap_content and
            // match_parent values, and zero, fall back to UNSPECIFIED so the view measures its own
            // height.
            val heightSpec: Int = if (height > 0) {
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            } else {
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            }

            pinnedHeaderView.measure(widthSpec, heightSpec)

            // The view is laid out at the origin because onDrawOver moves the canvas to place it.
            pinnedHeaderView.layout(
                    0,
                    0,
                    pinnedHeaderView.measuredWidth,
                    pinnedHeaderView.measuredHeight
            )
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        if (parent.adapter is AllPatientsAdapter) {
            val mAdapter: AllPatientsAdapter = parent.adapter as AllPatientsAdapter
            val childCount = parent.childCount
            // With no visible children there is no first row to look up, so nothing is pinned.
            if (childCount <= 0) {
                return
            }

            val firstChildView = parent.getChildAt(0)
            val firstChildAdapterPos = parent.getChildAdapterPosition(firstChildView)

            // Returns -1 when no title exists at or above the first visible position, or when that
            // position is unknown; in both cases nothing is drawn.
            val headerPos: Int = findPinnedHeaderPosition(firstChildAdapterPos, mAdapter)

            if (headerPos == -1) {
                return
            }

            // A new holder is created and bound on every draw pass. It is never attached to the
            // RecyclerView, so layoutPinnedHeader has to measure and lay it out itself.
            var currentViewHolder: RecyclerView.ViewHolder = mAdapter.onCreateViewHolder(parent, mAdapter.getItemViewType(headerPos))
            mAdapter.onBindViewHolder(currentViewHolder, headerPos)
            val pinnedHeaderView = currentViewHolder.itemView

            layoutPinnedHeader(pinnedHeaderView, parent)

            // 遍历所有可见孩子，找到顶到吸顶 header 的标题，计算 header 的偏移
            var finalDrawPos = 0

            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val adapterPos = parent.getChildAdapterPosition(child)
                if (mAdapter.isTitlePosition(adapterPos)) {
                    // For a header 100 high and a title row whose top is at 40, finalDrawPos
                    // becomes -60, so the header is drawn 60 pixels higher. A top of 0 or less, or
                    // at least the header height, leaves it at 0.
                    if (child.top < pinnedHeaderView.height && child.top > 0) {
                        finalDrawPos = child.top - pinnedHeaderView.height
                        break
                    }
                }
            }
            val mlp: ViewGroup.MarginLayoutParams = pinnedHeaderView.layoutParams as RecyclerView.LayoutParams

            // Saving and restoring keeps the translation and clip from affecting anything drawn
            // later on this canvas.
            val saveCount = c.save()
            c.translate(mlp.leftMargin.toFloat(), finalDrawPos.toFloat())
            // The clip is in translated coordinates, so drawing is limited to the header's own
            // band across the full list width.
            c.clipRect(0, 0, parent.width, pinnedHeaderView.measuredHeight)
            pinnedHeaderView.draw(c)
            c.restoreToCount(saveCount)
        }
    }

    /**
     * 找到需要吸顶效果的 itemView 的位置
     */
    private fun findPinnedHeaderPosition(adapterPos: Int, mAdapter: AllPatientsAdapter): Int {
        var mAdapterPos = adapterPos
        // An unknown adapter position such as RecyclerView.NO_POSITION (-1) ends the search at
        // once.
        if (mAdapterPos < 0) {
            return -1
        }

        // Walks backward from the first visible row. For example, starting at 7 with titles at 0
        // and 5, it returns 5.
        while (mAdapterPos >= 0) {
            val isTitle = mAdapter.isTitlePosition(mAdapterPos)
            if (isTitle) {
                return mAdapterPos
            }
            mAdapterPos--
        }

        return -1
    }
}
