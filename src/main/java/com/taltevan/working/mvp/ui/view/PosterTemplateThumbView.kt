/*
 * Horizontal strip of poster thumbnails under the large poster pager. The posters are read from the
 * ThumbListener; the current one is framed, and a tap on a thumbnail asks the listener to bring
 * that poster to the front. setCurrentItem frames and scrolls to a poster chosen in the pager.
 */
package com.taltevan.working.mvp.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taltevan.base.glide.loadCenterCropWithPlaceholder
import com.taltevan.common.entity.PosterBean
import com.taltevan.working.R

/**
 * The current thumbnail is framed by its background colour, which shows only in the 2dp padding
 * band around the picture. No framing drawable is involved.
 */
class PosterTemplateThumbView : FrameLayout {

    interface ThumbListener {
        fun getThumbPosterList(): List<PosterBean>

        fun onThumbItemClick(position: Int)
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

    /**
     * The current field holds the index of the framed thumbnail. Only setCurrentItem and
     * notifyDataChanged change it, and bind compares each position with it to pick the background.
     */
    private var listener: ThumbListener? = null
    private var current = 0
    private lateinit var recycler: RecyclerView

    private fun init() {
        recycler = RecyclerView(context)
        recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recycler.adapter = ThumbAdapter()
        addView(recycler, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setPosterTemplateThumbViewListener(listener: ThumbListener) {
        this.listener = listener
    }

    /**
     * The frame goes back to index 0 before the full redraw, so a new list starts framed on its
     * first poster. Otherwise it would keep the old index, which may be past the new list's end.
     */
    fun notifyDataChanged() {
        current = 0
        recycler.adapter?.notifyDataSetChanged()
        recycler.scrollToPosition(0)
    }

    /**
     * The bounds check uses the row count read from the listener, so positions outside the list do
     * nothing. Only the old and the new rows are rebound: moving from 2 to 5 redraws rows 2 and 5
     * and leaves the rest as they are.
     */
    fun setCurrentItem(position: Int) {
        val count = recycler.adapter?.itemCount ?: 0
        if (position < 0 || position >= count) return
        val old = current
        current = position
        recycler.adapter?.notifyItemChanged(old)
        recycler.adapter?.notifyItemChanged(position)
        recycler.smoothScrollToPosition(position)
    }

    private inner class ThumbAdapter : RecyclerView.Adapter<ThumbAdapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val density = parent.resources.displayMetrics.density
            val iv = ImageView(parent.context)
            // Each thumbnail is 56dp wide and as tall as the strip. At density 3 that is 168px
            // wide, with 12px margins and 6px padding.
            val lp = RecyclerView.LayoutParams((density * 56).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
            val m = (density * 4).toInt()
            lp.setMargins(m, m, m, m)
            iv.layoutParams = lp
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            val pad = (density * 2).toInt()
            iv.setPadding(pad, pad, pad, pad)
            return Holder(iv)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(position)
        }

        /**
         * The count is asked of the listener on every call, so the strip shows no rows until a
         * listener is set.
         */
        override fun getItemCount(): Int = listener?.getThumbPosterList()?.size ?: 0

        inner class Holder(private val iv: ImageView) : RecyclerView.ViewHolder(iv) {
            init {
                iv.setOnClickListener {
                    // adapterPosition is -1 (NO_POSITION) when the holder has no position in the
                    // adapter, and such a tap is dropped.
                    val position = adapterPosition
                    if (position < 0) return@setOnClickListener
                    // The frame moves here before the listener hears of it. setCurrentItem never
                    // calls the listener back, so the tap does not loop back into the strip.
                    setCurrentItem(position)
                    listener?.onThumbItemClick(position)
                }
            }

            fun bind(position: Int) {
                // getOrNull gives null for a position past the list's end, and then a null pic is
                // passed to the loader.
                val poster = listener?.getThumbPosterList()?.getOrNull(position)
                iv.loadCenterCropWithPlaceholder(poster?.pic, R.drawable.wt_shape_img_placeholder)
                // The background is set on every bind, so a recycled holder does not keep the
                // frame of the row it showed before.
                iv.setBackgroundColor(if (position == current) Color.parseColor("#3F93FF") else Color.TRANSPARENT)
            }
        }
    }
}
