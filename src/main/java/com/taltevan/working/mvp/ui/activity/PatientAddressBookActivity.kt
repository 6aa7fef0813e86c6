/*
 * The patient address book as a screen of its own (started for a result by openSelectPatients): two
 * pages from PatentAddressBookFragmentAdapter, patients sorted by first letter and patients by
 * label, under tabs the adapter draws, with an A-Z side bar that scrolls the letter page to the
 * chosen letter. The letter page reports the number of patients, which the title shows. The search
 * entry opens SearchPatientSelectActivity over the letter page's patients; the patient picked there
 * is handed back to this screen's caller as it came (result code 1110, "data").
 */
package com.taltevan.working.mvp.ui.activity

import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.date.ClickThrottle
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import basemodule.BasePresenter2
import basemodule.BaseView2
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.mvp.ui.im.adapter.PatentAddressBookFragmentAdapter
import com.taltevan.working.mvp.ui.view.AZHintSideBar
import com.taltevan.working.mvp.ui.view.AZSideBar
import com.trello.rxlifecycle4.LifecycleTransformer
import messaging.TotalListener

/**
 * - 描述：患者通讯录
 */
@Route(path = "/wt/select_patients")
class PatientAddressBookActivity : CommonActivity<BasePresenter2<BaseView2>>(), TotalListener,
    AZSideBar.LetterChangeListener {

    private var pagerAdapter: PatentAddressBookFragmentAdapter? = null

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun getLayoutId(): Int = R.layout.wt_activity_patient_address_book

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_patient_address_book_title_bar)
            .setTitleText("患者通讯录")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })

        val adapter = PatentAddressBookFragmentAdapter(supportFragmentManager, this)
        pagerAdapter = adapter
        val pager = findViewById<ViewPager>(R.id.wt_act_patient_address_book_pager)
        pager.adapter = adapter

        val tabs = findViewById<TabLayout>(R.id.wt_act_patient_address_book_tabs)
        tabs.setupWithViewPager(pager)
        drawTabs(tabs, pager.currentItem)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                drawTabs(tabs, tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        findViewById<AZHintSideBar>(R.id.wt_act_patient_address_book_az_bar)
            .setOnChooseLetterChangedListener(this)
        findViewById<View>(R.id.wt_act_patient_address_book_search).setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            SearchPatientSelectActivity.start(this, pagerAdapter?.getLetterPatientList()?.toMutableList())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1110 && resultCode == 1110) {
            setResult(resultCode, data)
            finish()
        }
    }

    /** The adapter builds each tab's view for the checked position, so all tabs are redrawn. */
    private fun drawTabs(tabs: TabLayout, checked: Int) {
        val adapter = pagerAdapter ?: return
        for (i in 0 until tabs.tabCount) {
            tabs.getTabAt(i)?.customView = adapter.createTabView(this, checked, i)
        }
    }

    override fun initData() {}

    override fun createPresenter(): BasePresenter2<BaseView2>? = null

    override fun onTotalChanged(total: Int) {
        findViewById<TitleTextBarView>(R.id.wt_act_patient_address_book_title_bar)
            .setTitleText("患者通讯录($total)")
    }

    /** Only the letter page can jump to a letter, so it is brought to the front first. */
    override fun onLetterChanged(letter: String) {
        findViewById<ViewPager>(R.id.wt_act_patient_address_book_pager).currentItem = 0
        pagerAdapter?.scrollToLetter(letter)
    }
}
