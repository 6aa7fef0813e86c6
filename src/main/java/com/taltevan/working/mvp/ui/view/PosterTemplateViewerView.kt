/*
 * Large pager of the poster template screen: one page per poster of the current sub-category,
 * each showing the poster with the clinic's QR code in its lower right corner (the way it will be
 * shared). The posters and the QR code are read from the ViewerListener. When another page comes
 * to the front the listener hears its position twice: to move the thumbnail strip along and to
 * count the poster as viewed.
 */
package com.taltevan.working.mvp.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.taltevan.base.glide.loadWithPlaceholder
import com.taltevan.common.entity.PosterBean
import com.taltevan.working.R

class PosterTemplateViewerView : FrameLayout {

    interface ViewerListener {
        fun getPosterList(): List<PosterBean>

        fun getQrCodeBitmap(): Bitmap?

        /** The page at [position] came to the front. */
        fun onViewerItemChanged(position: Int)

        /** The poster at [position] is shown to the user. */
        fun onPosterSelected(position: Int)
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

    private var listener: ViewerListener? = null
    private lateinit var pager: ViewPager

    /** The poster in front. */
    val currentPosition: Int
        get() = pager.currentItem

    private fun init() {
        pager = ViewPager(context)
        pager.id = R.id.wt_view_poster_template_viewer_pager
        pager.adapter = PosterPagerAdapter()
        val margin = (resources.displayMetrics.density * 12).toInt()
        pager.pageMargin = margin
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                listener?.onViewerItemChanged(position)
                listener?.onPosterSelected(position)
            }
        })
    }

    fun setOnPosterTemplateViewerViewListener(listener: ViewerListener) {
        this.listener = listener
    }

    /** The poster list changed: shows its first poster. */
    fun notifyDataChanged() {
        // Moving from another page to page 0 reports it through onPageSelected; staying on page 0
        // fires nothing, so the new first poster is reported here.
        val wasAtStart = pager.currentItem == 0
        pager.adapter?.notifyDataSetChanged()
        pager.setCurrentItem(0, false)
        if (wasAtStart && listener?.getPosterList()?.isNotEmpty() == true) {
            listener?.onPosterSelected(0)
        }
    }

    fun setCurrentItem(position: Int) {
        val count = pager.adapter?.count ?: 0
        if (position < 0 || position >= count || position == pager.currentItem) return
        pager.setCurrentItem(position, true)
    }

    private inner class PosterPagerAdapter : PagerAdapter() {
        override fun getCount(): Int = listener?.getPosterList()?.size ?: 0

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun getItemPosition(obj: Any): Int = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = FrameLayout(container.context)
            val poster = ImageView(container.context)
            poster.scaleType = ImageView.ScaleType.FIT_CENTER
            poster.loadWithPlaceholder(listener?.getPosterList()?.getOrNull(position)?.pic, R.drawable.wt_shape_img_placeholder)
            page.addView(poster, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            val qr = listener?.getQrCodeBitmap()
            if (qr != null && !qr.isRecycled) {
                val size = (resources.displayMetrics.density * 64).toInt()
                val qrView = ImageView(container.context)
                qrView.setImageBitmap(qr)
                val lp = LayoutParams(size, size, Gravity.BOTTOM or Gravity.END)
                val m = (resources.displayMetrics.density * 16).toInt()
                lp.setMargins(m, m, m, m)
                page.addView(qrView, lp)
            }
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
