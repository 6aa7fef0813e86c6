/*
 * Backs a ViewPager with a fixed list of ready-made page views. instantiateItem adds the view at a
 * position to the container and returns that same view as its key, which is why isViewFromObject
 * can compare by equality. destroyItem removes that view again.
 */
package com.calnero.mzt.guide

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class GuideAdapter(views: List<out View>) : PagerAdapter() {
    var views: List<out View>? = null
    override fun getCount(): Int {
        // A null list reports zero pages.
        return if (views == null) 0 else views!!.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (views != null && views!!.size > 0) {
            container.removeView(views!![position])
        } else {
            super.destroyItem(container, position, obj)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (views != null && views!!.size > 0) {
            val v = views!![position]
            container.addView(v)
            return v
        }
        return super.instantiateItem(container, position)
    }

    init {
        this.views = views
    }
}
