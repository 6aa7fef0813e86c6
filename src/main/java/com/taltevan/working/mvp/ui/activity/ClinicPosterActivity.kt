/*
 * The clinic poster screen (宣传海报): one tab per poster category (ClinicPosterPresenter.loadPosters)
 * and, for the selected category, its posters in a two-column grid, a page at a time
 * (loadPosterPage with the category id as parentId; scrolling to the end asks for the next page
 * while the server says more follow). Tapping a poster opens the poster template screen of that
 * category at that poster. Opened by path /wt/clinic_poster with no extras.
 */
package com.taltevan.working.mvp.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEvents
import app.date.ClickThrottle
import app.date.ToastUtils3
import app.route.WorkRoutes
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.taltevan.base.glide.loadCenterCropWithPlaceholder
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.ClinicPostersBean
import com.taltevan.common.entity.PosterBean
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.mvp.presenter.ClinicPosterPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import contract.PosterCallbacks

/**
 * Reached through ARouter by this path (WorkRoutes.openClinicPoster).
 */
@Route(path = "/wt/clinic_poster")
class ClinicPosterActivity : CommonActivity<ClinicPosterPresenter>(), PosterCallbacks.PosterListener {

    private val categories: MutableList<PosterBean> = ArrayList()

    private val posters: MutableList<ClinicPostersBean> = ArrayList()

    private val adapter = PosterAdapter()

    /** The category whose posters are shown, null until the categories are there. */
    private var categoryId: String? = null

    private var pageNo = 1

    /** A page request is under way; no further page is asked for meanwhile. */
    private var loading = false

    /** The last page said more pages follow. */
    private var haveMore = false

    /** The category changed while a page request was under way; its first page follows that request. */
    private var reloadPending = false

    override fun createPresenter(): ClinicPosterPresenter {
        return ClinicPosterPresenter(this)
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun getLayoutId(): Int {
        return R.layout.wt_activity_clinic_poster
    }

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_clinic_poster_title)
            .setTitleText("宣传海报")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        findViewById<TabLayout>(R.id.wt_act_clinic_poster_tab).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val index = tab?.tag as? Int ?: return
                categoryId = categories.getOrNull(index)?.id
                loadPage(1)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        val recycler = findViewById<RecyclerView>(R.id.wt_act_clinic_poster_recycler)
        recycler.layoutManager = GridLayoutManager(this, 2)
        recycler.adapter = adapter
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // At the end of the list: the next page, if the server said there is one.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && haveMore && !loading) {
                    loadPage(pageNo + 1)
                }
            }
        })
    }

    override fun initData() {
        AnalyticsEvents.trackPosterPv()
        showLoading(true)
        mPresenter?.loadPosters()
    }

    private fun loadPage(page: Int) {
        val parentId = categoryId ?: return
        pageNo = page
        if (page == 1) {
            posters.clear()
            adapter.notifyDataSetChanged()
        }
        if (loading) {
            reloadPending = true
            return
        }
        loading = true
        mPresenter?.loadPosterPage(page, mPresenter?.getPageSize(), parentId)
    }

    override fun onPosterCategoriesLoaded(success: Boolean, list: ArrayList<PosterBean>?) {
        showLoading(false)
        if (!success) {
            ToastUtils3.showToast("海报分类获取失败")
            return
        }
        categories.clear()
        list?.let { categories.addAll(it) }
        val tabLayout = findViewById<TabLayout>(R.id.wt_act_clinic_poster_tab)
        tabLayout.removeAllTabs()
        tabLayout.tabMode = if (categories.size > 4) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
        // The first tab added is selected, which loads its first page.
        categories.forEachIndexed { index, category ->
            tabLayout.addTab(tabLayout.newTab().setText(category.name).setTag(index))
        }
    }

    override fun onPosterLoaded(success: Boolean, bean: ListResBean<ClinicPostersBean>?) {
        loading = false
        if (reloadPending) {
            reloadPending = false
            loadPage(pageNo)
            return
        }
        if (!success) {
            haveMore = false
            ToastUtils3.showToast("海报获取失败")
            return
        }
        haveMore = bean?.isHaveMore == true
        bean?.rows?.let { posters.addAll(it) }
        adapter.notifyDataSetChanged()
    }

    private fun onPosterClick(poster: ClinicPostersBean) {
        if (ClickThrottle.getLastClickTime()) return
        val id = categoryId ?: return
        WorkRoutes.openPosterTemplate(id, null, poster.id)
    }

    private inner class PosterAdapter : RecyclerView.Adapter<PosterHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterHolder {
            return PosterHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.wt_holder_clinic_poster_item, parent, false)
            )
        }

        override fun getItemCount(): Int = posters.size

        override fun onBindViewHolder(holder: PosterHolder, position: Int) {
            val poster = posters[position]
            holder.img.loadCenterCropWithPlaceholder(poster.pic, R.drawable.common_shape_placeholder_bg)
            holder.name.text = poster.name ?: ""
            holder.itemView.setOnClickListener { onPosterClick(poster) }
        }
    }

    private class PosterHolder(view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView = view.findViewById(R.id.wt_holder_clinic_poster_img)
        val name: TextView = view.findViewById(R.id.wt_holder_clinic_poster_name)
    }
}
