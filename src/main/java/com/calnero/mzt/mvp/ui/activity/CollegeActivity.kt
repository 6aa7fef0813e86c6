/*
 * The college: the learning page and the business page under tabs. Opened by the main screen when a
 * web page's openCollegePage action posts CourseEvent.COLLEGE_HOME.
 */
package com.calnero.mzt.mvp.ui.activity

import androidx.appcompat.app.AppCompatActivity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.calnero.mzt.R
import com.calnero.mzt.mvp.ui.fragment.BusiCollegeFragment
import com.calnero.mzt.mvp.ui.fragment.LearnCollegeFragment
import com.google.android.material.tabs.TabLayout
import com.taltevan.common.widgets.TitleTextBarView

class CollegeActivity : AppCompatActivity() {

    /**
     * The order must match getItem: position 0 is the learning page and position 1 is the business
     * page. The tab count comes from this list, so any extra title would also show
     * BusiCollegeFragment.
     */
    private val titles = listOf("学习学院", "经营学院")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_college)
        findViewById<TitleTextBarView>(R.id.activity_college_title).apply {
            setTitleText("学院")
            setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        }
        val pager = findViewById<ViewPager>(R.id.activity_college_pager)
        // With this behavior only the page on screen reaches RESUMED; the other page stays at most
        // STARTED.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = titles.size

            // The fragment manager calls this only when it has no fragment for that position, so a
            // new instance is made just then.
            override fun getItem(position: Int): Fragment =
                if (position == 0) LearnCollegeFragment() else BusiCollegeFragment()

            override fun getPageTitle(position: Int): CharSequence = titles[position]
        }
        // The tabs are built from getPageTitle, so their labels come from titles, and the tabs and
        // the pager stay in step.
        findViewById<TabLayout>(R.id.activity_college_tabs).setupWithViewPager(pager)
    }
}
