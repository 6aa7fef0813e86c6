/*
 * Shrinks, slides and dims the pages of a ViewPager so that the centred page is full size and
 * opaque. Scale and shift come from each page's pixel distance to the pager centre, while alpha
 * comes from the position argument.
 */
package com.calnero.mzt.tools

import android.view.View
import androidx.viewpager.widget.ViewPager

class ViewPagerTransformer(private val maxOffset: Int, private val scaleRate: Float) :
    ViewPager.PageTransformer {

    /** 最小透明度 */
    private val minAlpha = 0.4f

    /**
     * Taken from the first page's parent, which must be a ViewPager, and reused for every later
     * page.
     */
    private var viewPager: ViewPager? = null

    override fun transformPage(page: View, position: Float) {
        if (viewPager == null) {
            viewPager = page.parent as ViewPager
        }
        val leftInScreen = page.left - viewPager!!.scrollX
        val centerXInViewPager = leftInScreen + page.measuredWidth / 2
        val offsetX = centerXInViewPager - viewPager!!.measuredWidth / 2
        // Example: pager width 1000, page centre at 1500, scaleRate 0.4 gives offsetRate 0.2,
        // scale 0.8 and translationX -0.2 × maxOffset.
        val offsetRate = offsetX * scaleRate / viewPager!!.measuredWidth
        val scaleFactor = 1 - Math.abs(offsetRate)
        // When the absolute offsetRate reaches 1, scale and translation keep their previous
        // values.
        if (scaleFactor > 0) {
            page.scaleX = scaleFactor
            page.scaleY = scaleFactor
            page.translationX = -maxOffset * offsetRate
        }
        // 越往两边越不显眼
        if (position < -1) {
            page.alpha = minAlpha
        } else if (position > 1) {
            page.alpha = minAlpha
        } else if (position < 0) {
            // Alpha rises linearly from minAlpha to 1 as position goes from -1 to 0, so position
            // -0.5 gives 0.7.
            page.alpha = minAlpha + (position + 1) * (1 - minAlpha)
        } else {
            page.alpha = minAlpha + (1 - position) * (1 - minAlpha)
        }
    }
}
