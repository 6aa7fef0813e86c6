/*
 * The clinic publicity screen (诊所推广): the operation banners of the promotion place
 * (PropagandaPresenter.loadAds) above the clinic's promotion tools with how often each was used
 * (loadPropagandaTools). A banner tap runs the ad's own jump (AdBean.jumpAction); a tool tap opens
 * the tool's url: a web address in the web screen, an app route path through ARouter. Opened by
 * path /wt/clinic_publicity with no extras (WorkRoutes.openClinicPublicity counts the visit).
 */
package com.taltevan.working.mvp.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.date.ClickThrottle
import app.date.ToastUtils3
import app.route.WebRouter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.taltevan.base.glide.loadCenterCropWithPlaceholder
import com.taltevan.base.glide.loadWithPlaceholder
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.AdBean
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.ClinicPropagandaToolsBean
import com.taltevan.working.mvp.presenter.PropagandaPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import contract.PropagandaCallbacks

/**
 * Reached through ARouter by this path (WorkRoutes.openClinicPublicity).
 */
@Route(path = "/wt/clinic_publicity")
class ClinicPublicityActivity : CommonActivity<PropagandaPresenter>(), PropagandaCallbacks.PropagandaListener {

    /**
     * Filled only by onAdsLoaded, which clears it before each refill; AdAdapter reads this list
     * directly, so every change must be followed by a notify on adAdapter.
     */
    private val ads: MutableList<AdBean> = ArrayList()

    /**
     * Replaced only by a successful tools load; after a failed load it keeps whatever it held
     * before, which is empty on the first load.
     */
    private val tools: MutableList<ClinicPropagandaToolsBean> = ArrayList()

    /**
     * Both adapters are inner classes that read the lists above directly. They are created with
     * the activity and attached to their RecyclerViews in initView.
     */
    private val adAdapter = AdAdapter()

    private val toolAdapter = ToolAdapter()

    override fun createPresenter(): PropagandaPresenter {
        return PropagandaPresenter(this)
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun getLayoutId(): Int {
        return R.layout.wt_activity_clinic_publicity
    }

    /**
     * Builds a horizontal single-row list for the banners and a two-column grid for the tools;
     * neither gets data until the presenter calls back.
     */
    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_clinic_publicity_title)
            .setTitleText("诊所推广")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        findViewById<RecyclerView>(R.id.wt_act_clinic_publicity_ads).apply {
            layoutManager = LinearLayoutManager(this@ClinicPublicityActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = adAdapter
        }
        findViewById<RecyclerView>(R.id.wt_act_clinic_publicity_tools).apply {
            layoutManager = GridLayoutManager(this@ClinicPublicityActivity, 2)
            adapter = toolAdapter
        }
    }

    /**
     * Both requests start together and may answer in either order. Only the tools callback hides
     * the loading indicator, so the banner answer never removes it early.
     */
    override fun initData() {
        showLoading(true)
        mPresenter?.loadAds()
        mPresenter?.loadPropagandaTools()
    }

    /**
     * A failed banner load is treated like an empty one: the list is cleared, no toast is shown,
     * and the row is hidden by the check below.
     */
    override fun onAdsLoaded(success: Boolean, list: List<AdBean>?) {
        ads.clear()
        if (success && list != null) ads.addAll(list)
        // No banners: the banner row is not shown.
        findViewById<RecyclerView>(R.id.wt_act_clinic_publicity_ads).visibility =
            if (ads.isEmpty()) View.GONE else View.VISIBLE
        adAdapter.notifyDataSetChanged()
    }

    override fun onPropagandaToolsLoaded(success: Boolean, list: ArrayList<ClinicPropagandaToolsBean>?) {
        // Hidden before the success check, so the indicator also goes away when the tools load
        // fails.
        showLoading(false)
        if (!success) {
            ToastUtils3.showToast("推广工具获取失败")
            return
        }
        tools.clear()
        list?.let { tools.addAll(it) }
        toolAdapter.notifyDataSetChanged()
    }

    private fun onToolClick(tool: ClinicPropagandaToolsBean) {
        if (ClickThrottle.getLastClickTime()) return
        val url = tool.url
        when {
            url.isNullOrBlank() -> ToastUtils3.showToast("暂未开放")
            // The "http" prefix also matches "https" addresses, since only the start is compared.
            url.startsWith("http") -> WebRouter.openWeb(url, tool.title)
            // An app route path is handed to ARouter unchecked, with this activity as the
            // navigation context.
            url.startsWith("/") -> ARouter.getInstance().build(url).navigation(this)
            else -> ToastUtils3.showToast("暂未开放")
        }
    }

    private inner class AdAdapter : RecyclerView.Adapter<AdHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdHolder {
            return AdHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.wt_holder_clinic_publicity_ad, parent, false)
            )
        }

        override fun getItemCount(): Int = ads.size

        override fun onBindViewHolder(holder: AdHolder, position: Int) {
            val ad = ads[position]
            // Banners are center-cropped into their slot, while tool icons below are loaded
            // without cropping.
            holder.img.loadCenterCropWithPlaceholder(ad.picPath, R.drawable.common_shape_placeholder_bg)
            holder.itemView.setOnClickListener {
                // The same throttle guards banner taps and tool taps, so a quick second tap on
                // either list is dropped.
                if (ClickThrottle.getLastClickTime()) return@setOnClickListener
                // The ad decides where it leads; the screen only supplies itself as the context.
                ad.jumpAction(this@ClinicPublicityActivity)
            }
        }
    }

    private class AdHolder(view: View) : RecyclerView.ViewHolder(view) {
        val img: ImageView = view.findViewById(R.id.wt_holder_clinic_publicity_ad_img)
    }

    private inner class ToolAdapter : RecyclerView.Adapter<ToolHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToolHolder {
            return ToolHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.wt_holder_clinic_publicity_tool, parent, false)
            )
        }

        override fun getItemCount(): Int = tools.size

        override fun onBindViewHolder(holder: ToolHolder, position: Int) {
            val tool = tools[position]
            holder.icon.loadWithPlaceholder(tool.icon, R.drawable.common_shape_placeholder_bg)
            holder.title.text = tool.title ?: ""
            // The count is shown as the bean holds it; a count of 3 reads 已使用3次.
            holder.count.text = "已使用${tool.count}次"
            // The listener is set again on every bind, so a recycled holder always opens the tool
            // now at its position.
            holder.itemView.setOnClickListener { onToolClick(tool) }
        }
    }

    private class ToolHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.wt_holder_clinic_publicity_tool_icon)
        val title: TextView = view.findViewById(R.id.wt_holder_clinic_publicity_tool_title)
        val count: TextView = view.findViewById(R.id.wt_holder_clinic_publicity_tool_count)
    }
}
