/*
 * "My messages" (route /app/news, Int extra "type", the message kind to show first): one tab per
 * message kind, each a NewsTypeFragment listing that kind, and the tab of the asked kind is
 * selected (the first tab when the extra is absent or names no tab). MessageStatisticsPresenter
 * loads the unread counts each time the screen comes to the front and they are shown in the tab
 * titles. The title bar's menu asks the shown tab to mark all its messages read.
 */
package com.calnero.mzt.mvp.ui.activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.callback.MessageStatisticsContract
import com.alibaba.android.arouter.facade.annotation.Route
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.MessageStatisticsPresenter
import com.calnero.mzt.mvp.ui.fragment.NewsTypeFragment
import com.google.android.material.tabs.TabLayout
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.entity.MyMsgStatistics
import com.trello.rxlifecycle4.LifecycleTransformer

/**
 * 我的消息
 */
@Route(path = "/app/news")
class MyNewsActivity : CommonActivity<MessageStatisticsPresenter>(), MessageStatisticsContract.View {

    /** One kind of message: its tab title, the type sent to the list requests, its unread count. */
    private class MsgKind(val title: String, val type: Int, val unread: (MyMsgStatistics) -> Int?)

    private val kinds = listOf(
        MsgKind("系统消息", 1) { it.systemUnread },
        MsgKind("订单消息", 2) { it.orderUnread },
        MsgKind("患者消息", 3) { it.patientUnread },
        // The kind the report-error dialog and the "my messages" push open; it has no count.
        MsgKind("报告消息", 7) { null }
    )

    private val fragments: List<NewsTypeFragment> = kinds.map { NewsTypeFragment(it.type) }

    private val pager: ViewPager
        get() = findViewById(R.id.act_my_news_pager)

    override fun getLayoutId(): Int = R.layout.activity_my_news

    override fun createPresenter(): MessageStatisticsPresenter? = MessageStatisticsPresenter(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun onCustomSetup() {
    }

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.act_my_news_title)
            .setTitleText("我的消息")
            .setMenuText("全部已读")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }

                override fun onMenuClick() {
                    // The pages the pager shows: after a recreation these are the restored
                    // fragments, not the ones in the list.
                    supportFragmentManager.fragments.filterIsInstance<NewsTypeFragment>()
                        .first { it.messageType == kinds[pager.currentItem].type }.showMarkAllReadDialog()
                }
            })

        pager.offscreenPageLimit = kinds.size
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = fragments.size

            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getPageTitle(position: Int): CharSequence = kinds[position].title
        }
        val tabs = findViewById<TabLayout>(R.id.act_my_news_tab)
        tabs.setupWithViewPager(pager)
    }

    override fun initData() {
        val type = intent.getIntExtra("type", kinds[0].type)
        val index = kinds.indexOfFirst { it.type == type }
        pager.currentItem = if (index < 0) 0 else index
    }

    override fun onResume() {
        super.onResume()
        presenter?.getMsgStatistics()
    }

    override fun onMsgStatistics(success: Boolean, statistics: MyMsgStatistics?) {
        if (!success || statistics == null) {
            return
        }
        val tabs = findViewById<TabLayout>(R.id.act_my_news_tab)
        kinds.forEachIndexed { i, kind ->
            val unread = kind.unread(statistics) ?: 0
            tabs.getTabAt(i)?.text = if (unread > 0) "${kind.title}($unread)" else kind.title
        }
    }
}
