/*
 * The banner row of the college pages: pages through the ad pictures and reports a tap on any of
 * them to its BannerListener.
 */
package com.calnero.mzt.mvp.ui.adapter.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.date.ScreenUtils
import com.calnero.mzt.R
import com.taltevan.base.glide.loadTransformedWithFallback
import com.taltevan.common.entity.AdBean
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

class CollegeHolderBanner(view: View, private val listener: BannerListener?) : RecyclerView.ViewHolder(view) {

    private val banner: Banner<AdBean, BannerImageAdapter<AdBean>>? =
        view.findViewById(R.id.item_college_banner_view)

    /**
     * Shows the banners, each picture with corners rounded by radius dp; a null or empty list
     * hides the row.
     */
    fun bindBanners(banners: List<AdBean>?, radius: Int) {
        if (banners.isNullOrEmpty()) {
            itemView.visibility = View.GONE
            return
        }
        itemView.visibility = View.VISIBLE
        val corner = ScreenUtils.dp(radius.toFloat())
        banner?.setAdapter(object : BannerImageAdapter<AdBean>(banners) {
            override fun onBindView(holder: BannerImageHolder, data: AdBean?, position: Int, size: Int) {
                holder.imageView.loadTransformedWithFallback(data?.picPath, corner, R.mipmap.common_icon_hor_default)
            }
        })
        banner?.setOnBannerListener { _, _ -> listener?.onBannerClick() }
    }

    interface BannerListener {
        fun onBannerClick()
    }
}
