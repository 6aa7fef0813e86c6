/*
 * Hosts a five-tab pager of order lists and shows a count on each tab header. initView attaches
 * the fragment adapter to the pager, links the tab strip to it, and restyles tab titles whenever a
 * page is selected. initData asks the presenter to reload counts 300 ms later, and any
 * OrderListEvent triggers the same reload. When counts arrive, onOrderCountLoaded rebuilds every
 * tab's custom view through the adapter, passing the current page index, the tab index and that
 * tab's count.
 */
package com.taltevan.working.mvp.ui.activity

import android.graphics.Color
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.OrderCountBean
import com.taltevan.working.event.OrderListEvent
import com.taltevan.working.mvp.presenter.OrderCountPresenter
import com.taltevan.working.mvp.ui.adapter.OrderManagerFragmentAdapter
import com.trello.rxlifecycle4.LifecycleTransformer

import mvp.contract.OrderCountCallbacks

import kotlinx.android.synthetic.main.wt_activity_order_manager.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColor

class OrderManagerActivity : CommonActivity<OrderCountPresenter>(), OrderCountCallbacks.OrderCountListener {
    /**
     * On failure the tabs keep their previous views. The loop covers indexes 0 to 4, and getTabAt
     * gives null for a missing tab, which is then skipped. A null bean gives count 0 to every tab,
     * so tab 2 would get createTabView(this, curIdx, 2, 0).
     */
    override fun onOrderCountLoaded(success: Boolean, bean: OrderCountBean?) {
        if (success) {
            val curIdx = wt_act_order_manager_pager.currentItem
            for (i in 0..4) {
                val tabView = wt_act_order_manager_tab.getTabAt(i)

                // A view that still has a parent cannot be added to another ViewGroup; Android
                // throws IllegalStateException, so the detach must come before the reassignment
                // below.
                if (tabView?.customView?.parent != null) {
                    (tabView.customView!!.parent as ViewGroup).removeView(tabView.customView)
                    // 将customView 先从原 tab 分离，再添加给新的
                }

                if (tabView != null)
                    // The cast relies on the pager's adapter being the OrderManagerFragmentAdapter
                    // set in initView.
                    tabView.customView = (wt_act_order_manager_pager.adapter as OrderManagerFragmentAdapter)
                        .createTabView(this, curIdx, i, bean?.getCount(i) ?: 0)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.wt_activity_order_manager
    }

    override fun onCustomSetup() {

    }

    override fun initView() {
        wt_act_order_manager_title_bar.setTitleText("订单管理")
        wt_act_order_manager_title_bar.setOnTitleTextBarViewCallBack(object :TitleTextBarView.TitleBarCallback{
            override fun onBackClick() {
                finish()
            }
        })

        val adapter = OrderManagerFragmentAdapter(supportFragmentManager)
        wt_act_order_manager_pager.adapter = adapter
        // The tabs are built from the adapter's pages, so this call must come after the adapter is
        // assigned.
        wt_act_order_manager_tab.setupWithViewPager(wt_act_order_manager_pager)
        wt_act_order_manager_tab.tabMode = TabLayout.MODE_SCROLLABLE
        wt_act_order_manager_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Only a settled selection restyles the titles; scroll progress and state changes
                // are ignored.
                selectTab(position)
            }
        })

    }

    override fun initData() {
        // 页面初始化时，加载一次订单数量，显示在 tab 头部
        wt_act_order_manager_title_bar.postDelayed(
            {
                // Posting on the title bar runs the reload on the main thread after 300 ms.
                presenter?.loadOrderListCounts()
            }, 300
        )
    }

    /**
     * Every OrderListEvent reloads the counts, and it is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventRefresh(event: OrderListEvent) {
        presenter?.loadOrderListCounts()
    }

    /**
     * The selected tab's title gets the accent colour and bold type, and every other tab gets the
     * plain colour and default type. Tabs without a custom view, as before the first count load,
     * are skipped. An index outside 0 to 4 leaves every tab plain.
     */
    private fun selectTab(index: Int) {
        for (i in 0..4) {
            val tabView = wt_act_order_manager_tab.getTabAt(i)

            if (tabView?.customView != null) {
                if (index == i) {
                    tabView.customView!!.findViewById<TextView>(R.id.wt_tab_item_order_title).textColor = Color.parseColor("#3F93FF")
                    tabView.customView!!.findViewById<TextView>(R.id.wt_tab_item_order_title).typeface = Typeface.DEFAULT_BOLD
                } else {
                    tabView.customView!!.findViewById<TextView>(R.id.wt_tab_item_order_title).textColor = Color.parseColor("#666666")
                    tabView.customView!!.findViewById<TextView>(R.id.wt_tab_item_order_title).typeface = Typeface.DEFAULT
                }
            }

        }
    }

    override fun createPresenter(): OrderCountPresenter? {
        return OrderCountPresenter(this)
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        // RxLifecycle's bindToLifecycle ends a bound stream at the lifecycle event that matches
        // the one it was bound in.
        return bindToLifecycle()
    }
}
