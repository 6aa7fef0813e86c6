/*
 * The item centre (route /app/projectList, Int extra "index", the kind of items to list, 0 when
 * absent): ProjectPresenter loads the items of that kind page by page, and a pull-down reloads
 * the first page while a pull-up asks for the next; a page replaces or extends the rows, and
 * loading more stops once the rows reach the total the server reports. The title bar's menu opens
 * the zone message screen (ProjectFeedbackActivity).
 */
package com.calnero.mzt.mvp.ui.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callback.ProjectIView
import app.date.ClickThrottle
import com.alibaba.android.arouter.facade.annotation.Route
import com.calnero.mzt.R
import com.calnero.mzt.entity.ItemBean
import com.calnero.mzt.mvp.presenter.ProjectPresenter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.taltevan.base.glide.loadCenterCropWithPlaceholder
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.trello.rxlifecycle4.LifecycleTransformer

/**
 * 项目中心
 */
@Route(path = "/app/projectList")
class ProjectCenterActivity : CommonActivity<ProjectPresenter>(), ProjectIView {

    /** The kind of items listed, from the "index" extra, sent as the item type. */
    private var itemType = "0"

    /** The page last asked for, starting at 1. */
    private var pageIndex = 1

    private val items = mutableListOf<ItemBean>()

    private val refreshLayout: SmartRefreshLayout
        get() = findViewById(R.id.act_project_center_refresh)

    override fun getLayoutId(): Int = R.layout.activity_project_center

    override fun createPresenter(): ProjectPresenter? = ProjectPresenter(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun onCustomSetup() {
    }

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.act_project_center_title)
            .setTitleText("项目中心")
            .setMenuText("留言")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }

                override fun onMenuClick() {
                    if (ClickThrottle.getLastClickTime()) {
                        return
                    }
                    startActivity(Intent(this@ProjectCenterActivity, ProjectFeedbackActivity::class.java))
                }
            })

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 1
                presenter?.loadItems(itemType, pageIndex, PAGE_SIZE)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageIndex++
                presenter?.loadItems(itemType, pageIndex, PAGE_SIZE)
            }
        })

        findViewById<RecyclerView>(R.id.act_project_center_recycler).apply {
            layoutManager = LinearLayoutManager(this@ProjectCenterActivity)
            adapter = ItemAdapter()
        }
    }

    override fun initData() {
        itemType = intent.getIntExtra("index", 0).toString()
        refreshLayout.autoRefresh()
    }

    override fun onItemsLoaded(list: List<ItemBean>?, total: Int) {
        val firstPage = pageIndex == 1
        if (firstPage) {
            refreshLayout.finishRefresh()
            items.clear()
        } else {
            refreshLayout.finishLoadMore()
        }
        list?.let { items.addAll(it) }
        findViewById<RecyclerView>(R.id.act_project_center_recycler).adapter?.notifyDataSetChanged()
        findViewById<TextView>(R.id.act_project_center_empty).visibility =
            if (items.isEmpty()) View.VISIBLE else View.GONE
        // A failed page comes back as no rows and a total of 0, which also ends loading more.
        if (items.size >= total || list.isNullOrEmpty()) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout.setNoMoreData(false)
        }
    }

    private inner class ItemAdapter : RecyclerView.Adapter<ItemHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
            ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_project_center, parent, false))

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            val item = items[position]
            holder.icon.loadCenterCropWithPlaceholder(item.itemIcon, R.drawable.common_shape_placeholder_bg)
            holder.name.text = item.itemName ?: ""
            holder.desc.text = item.itemDesc ?: ""
        }
    }

    private class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.item_project_center_icon)
        val name: TextView = itemView.findViewById(R.id.item_project_center_name)
        val desc: TextView = itemView.findViewById(R.id.item_project_center_desc)
    }

    private companion object {
        const val PAGE_SIZE = 10
    }
}
