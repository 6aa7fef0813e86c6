/*
 * Fills a RecyclerView with mixed rows built from a list of BusiCollegeBean, where each bean's own
 * viewType() picks the row kind: 1 is a banner, 2 a vertical course list, and any other value a
 * course grid. onCreateViewHolder inflates the matching layout and hands the shared listener to
 * the holder, and onBindViewHolder then passes that bean's banner(), recommend() or famous() data
 * to it. updateFamousCourses rebinds the grid row in place, without notifying the adapter.
 */
package com.calnero.mzt.mvp.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taltevan.course.entity.Course
import com.calnero.mzt.R
import com.calnero.mzt.entity.BusiCollegeBean
import com.calnero.mzt.mvp.ui.adapter.holder.BusiCollegeHolderGridItem
import com.calnero.mzt.mvp.ui.adapter.holder.BusiCollegeHolderVerItem
import com.calnero.mzt.mvp.ui.adapter.holder.CollegeHolderBanner

class BusiCollegeAdapter(data: MutableList<BusiCollegeBean>, listener: BusiCollegeListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var data: MutableList<BusiCollegeBean>? = data
    private var listener: BusiCollegeListener? = listener

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // The value returned here is the viewType that onCreateViewHolder switches on, so both
        // must agree on the numbers 1, 2 and the rest.
        return data?.get(position)?.viewType()!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binds nothing when the list is null or the position lies past its end.
        if (data == null || position >= data!!.size) return
        if (holder is CollegeHolderBanner) {
            holder.bindBanners(data?.get(position)?.banner(), 2)
        } else if (holder is BusiCollegeHolderVerItem) {
            holder.bindCourses(data?.get(position)?.recommend())
        } else if (holder is BusiCollegeHolderGridItem) {
            // The same holder is bound with false from updateFamousCourses; this flag is the only
            // difference between the two calls.
            holder.bindCourses(data?.get(position)?.famous(),true)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every viewType other than 1 and 2 falls through to the grid holder.
        return when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_college_banner, parent, false)
                CollegeHolderBanner(view, object : CollegeHolderBanner.BannerListener {
                    override fun onBannerClick() {
                        listener?.onBannerClick()
                    }

                })
            }

            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_college_busi_ver, parent, false)
                BusiCollegeHolderVerItem(view, listener!!)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_college_busi_grid, parent, false)
                BusiCollegeHolderGridItem(view, listener!!)
            }
        }
    }

    /**
     * Only the first row whose bean reports viewType 3 is touched, and only if its holder is
     * currently laid out; the bean itself is not changed, so a later onBindViewHolder binds
     * famous() from the bean again.
     */
    fun updateFamousCourses(recyclerView: RecyclerView, famous: MutableList<Course>?) {
        if (data == null) return
        for (index in 0 until data!!.size) {
            val viewType = data?.get(index)?.viewType()
            // view type 3 is the grid row that shows the famous courses
            if (viewType == 3) {
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(index)
                if (viewHolder is BusiCollegeHolderGridItem) {
                    viewHolder.bindCourses(famous, false)
                }
                // Stops after the first type-3 row even when no holder was found for it.
                break
            }
        }
    }

    interface BusiCollegeListener {
        fun onBannerClick()

        fun onCourseClicked(course: Course?)

        fun onCourseSelected(course: Course?)
    }
}
