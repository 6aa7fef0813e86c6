/*
 * The patient tab of the main screen: the clinic's patient address book. Under a title that counts
 * the patients, the search bar opens the patient search over the letter page's list; the two pages
 * of PatentAddressBookFragmentAdapter (patients by first letter, patients by label) sit under tabs
 * the adapter draws, with an A-Z side bar that scrolls the letter page. "邀请患者" opens the
 * add-patient screen with the clinic's QR code for patients to scan, once the mini program is open.
 */
package com.taltevan.working.mvp.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.analytics.AnalyticsEvents
import app.date.ClickThrottle
import app.route.WorkRoutes
import com.google.android.material.tabs.TabLayout
import com.taltevan.common.AppConfig
import com.taltevan.common.dialog.ClinicDialogHelper
import com.taltevan.common.entity.PatientBean
import com.taltevan.working.R
import com.taltevan.working.entity.AZItemEntity
import com.taltevan.working.mvp.ui.im.adapter.PatentAddressBookFragmentAdapter
import com.taltevan.working.mvp.ui.view.AZHintSideBar
import com.taltevan.working.mvp.ui.view.AZSideBar
import com.taltevan.working.mvp.ui.view.PatientsSearchViewBar
import messaging.TotalListener

class PatientAddressBookFragment : Fragment(R.layout.fragment_patient_address_book), TotalListener,
    AZSideBar.LetterChangeListener, PatientsSearchViewBar.SearchBarListener {

    private var pagerAdapter: PatentAddressBookFragmentAdapter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = PatentAddressBookFragmentAdapter(childFragmentManager, this)
        pagerAdapter = adapter
        val pager = view.findViewById<ViewPager>(R.id.fragment_patient_address_book_pager)
        pager.adapter = adapter

        val tabs = view.findViewById<TabLayout>(R.id.fragment_patient_address_book_tabs)
        tabs.setupWithViewPager(pager)
        drawTabs(tabs, pager.currentItem)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                drawTabs(tabs, tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        view.findViewById<AZHintSideBar>(R.id.fragment_patient_address_book_az_bar)
            .setOnChooseLetterChangedListener(this)
        view.findViewById<PatientsSearchViewBar>(R.id.fragment_patient_address_book_search)
            .setOnSearchBarListener(this)
        view.findViewById<View>(R.id.fragment_patient_address_book_invite).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            AnalyticsEvents.trackMailListInviteTap()
            val activity = activity ?: return@setOnClickListener
            if (ClinicDialogHelper.checkWxMiniOpen(activity)) return@setOnClickListener
            AppConfig.userValue?.let { WorkRoutes.addPatient(it) }
        }
    }

    /** The adapter builds each tab's view for the checked position, so all tabs are redrawn. */
    private fun drawTabs(tabs: TabLayout, checked: Int) {
        val adapter = pagerAdapter ?: return
        for (i in 0 until tabs.tabCount) {
            tabs.getTabAt(i)?.customView = adapter.createTabView(requireContext(), checked, i)
        }
    }

    override fun onTotalChanged(total: Int) {
        view?.findViewById<TextView>(R.id.fragment_patient_address_book_title)?.text = "患者($total)"
    }

    /** Only the letter page can jump to a letter, so it is brought to the front first. */
    override fun onLetterChanged(letter: String) {
        view?.findViewById<ViewPager>(R.id.fragment_patient_address_book_pager)?.currentItem = 0
        pagerAdapter?.scrollToLetter(letter)
    }

    // The search bar only searches here: no patients are picked.
    override fun isMultiSelectEnabled(): Boolean = false

    override fun getPatientList(): List<AZItemEntity<PatientBean>>? = pagerAdapter?.getLetterPatientList()

    override fun onSearchKeyChanged(searchKey: String) {}

    override fun onSearchFinished() {}

    override fun onItemRemoved(itemEntity: AZItemEntity<PatientBean>) {}

    override fun onItemAdded(itemEntity: AZItemEntity<PatientBean>) {}
}
