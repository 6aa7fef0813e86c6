/*
 * The report tab of the main screen: two pages of DiagnoseRecordFragment under tabs, the check
 * records (kind "1", each waiting for, or past, its diagnosis) and the reports (kind "2", a tap
 * opens the report details). The records page sends its page view each time it is shown. The main
 * screen posts a MainReportPageEvent each time the tab is selected; the fragment keeps the page
 * index it asks for (-1: none, the default page) and turns to that page. "筛选" loads the checked
 * products (the report filter) and opens CheckRecordFilterPopup; its choice goes to the shown page
 * as a CheckRecordEvent.
 */
package com.calnero.mzt.mvp.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import api.check.CheckApiClient
import app.analytics.AnalyticsEvents
import app.date.ClickThrottle
import app.date.ToastUtils3
import com.calnero.mzt.R
import com.calnero.mzt.event.CheckRecordEvent
import com.calnero.mzt.event.MainReportPageEvent
import com.calnero.mzt.widget.CheckRecordFilterPopup
import com.google.android.material.tabs.TabLayout
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.BodyRegionMapBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainReportFragment : Fragment(R.layout.fragment_main_report) {

    /** The page asked for by the last selection of the tab; -1 for the default page. */
    var pageIndex: Int = -1
        private set

    private val titles = listOf("检查记录", "检查报告")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pages = listOf(DiagnoseRecordFragment.createInstance("1"), DiagnoseRecordFragment.createInstance("2"))
        val pager = view.findViewById<ViewPager>(R.id.fragment_main_report_pager)
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = pages.size

            override fun getItem(position: Int): Fragment = pages[position]

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                trackPage(position)
            }
        })
        view.findViewById<TabLayout>(R.id.fragment_main_report_tabs).setupWithViewPager(pager)
        showPage(pageIndex)
        trackPage(pager.currentItem)
        view.findViewById<View>(R.id.fragment_main_report_filter).setOnClickListener { openFilter(it, pager) }
    }

    private fun openFilter(anchor: View, pager: ViewPager) {
        if (ClickThrottle.isFastClick()) return
        CheckApiClient().getBodyRegionMap().subscribe(object : BaseHttpObserver<BodyRegionMapBean>() {
            override fun onStart(d: Disposable) {}

            override fun onError(exception: ApiException2) {
                ToastUtils3.show(exception.message)
            }

            override fun onSuccess(t: BodyRegionMapBean?) {
                val activity = activity ?: return
                val popup = CheckRecordFilterPopup(R.layout.popup_check_record_filter, activity, false, true)
                popup.setProducts(t?.products)
                popup.setOnSearchClickListener { productId, start, end, patient ->
                    EventBus.getDefault().post(CheckRecordEvent(pager.currentItem + 1, productId, start, end, patient))
                }
                popup.show(anchor, false)
            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val pager = view?.findViewById<ViewPager>(R.id.fragment_main_report_pager) ?: return
        if (!hidden) trackPage(pager.currentItem)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageEvent(event: MainReportPageEvent) {
        pageIndex = event.index
        showPage(pageIndex)
    }

    private fun showPage(index: Int) {
        if (index in titles.indices) view?.findViewById<ViewPager>(R.id.fragment_main_report_pager)?.currentItem = index
    }

    private fun trackPage(position: Int) {
        if (position == 0) AnalyticsEvents.trackInspectRecordsPv()
    }
}
