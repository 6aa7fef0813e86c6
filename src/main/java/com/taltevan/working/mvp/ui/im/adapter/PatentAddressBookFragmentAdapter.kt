/*
 * Feeds a two-page pager of patient lists, one sorted by first letter and one by label, and builds
 * the custom tab views for it. Both fragments are created once in init and reused by getItem.
 * Search and data reads go through the first page only. The tab title list sets the page count, so
 * it must stay aligned with the fragment list.
 */
package com.taltevan.working.mvp.ui.im.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.taltevan.common.entity.PatientBean
import com.taltevan.working.R
import com.taltevan.working.entity.AZItemEntity
import com.taltevan.working.mvp.ui.fragment.PatientListOfLabelFragment
import com.taltevan.working.mvp.ui.fragment.PatientListOfLetterFragment

import messaging.TotalListener

import org.jetbrains.anko.textColor

//患者Adapter
class PatentAddressBookFragmentAdapter(fm: FragmentManager, private val fragmentListener: TotalListener) :
    FragmentPagerAdapter(fm) {

    /**
     * Two titles matching the two fragments added in init; getCount and getPageTitle index this
     * list.
     */
    private val mTabList = arrayListOf("首字母排序", "标签排序")
    private val mFragmentList: MutableList<Fragment> = ArrayList()

    /**
     * Only the letter-sorted fragment is given the listener; the label fragment gets none.
     */
    init {
        val letterFragment = PatientListOfLetterFragment()
        letterFragment.setOnPatientListFragmentListener(fragmentListener)
        val labelFragment = PatientListOfLabelFragment()
        mFragmentList.add(letterFragment)
        mFragmentList.add(labelFragment)
    }

    //获取首字母排序的数据
    fun getLetterPatientList(): List<AZItemEntity<PatientBean>>? {
        // The cast relies on init adding the letter fragment at index 0.
        return (mFragmentList.get(0) as PatientListOfLetterFragment).patientItems
    }

    //构建Tab view
    @SuppressLint("SetTextI18n", "CutPasteId")
    fun createTabView(context: Context, checkedPosition: Int, position: Int): View {
        // Inflated with a null parent, so the XML root layout params are not applied.
        val tabView =
            LayoutInflater.from(context)
                .inflate(R.layout.wt_tab_item_patient_layout, null)
        tabView.findViewById<TextView>(R.id.wt_tab_item_patient_title).text = mTabList[position]
        // The checked tab gets the selected color at 16sp, the others the muted color at 14sp.
        if (checkedPosition == position) {
            tabView.findViewById<TextView>(R.id.wt_tab_item_patient_title)
                .textColor = Color.parseColor("#2D3034")
            tabView.findViewById<TextView>(R.id.wt_tab_item_patient_title)
                .setTextSize(16f)
        } else {
            tabView.findViewById<TextView>(R.id.wt_tab_item_patient_title)
                .textColor = Color.parseColor("#9199A6")
            tabView.findViewById<TextView>(R.id.wt_tab_item_patient_title)
                .setTextSize(14f)
        }
        return tabView
    }

    //按首字母滚动
    fun scrollToLetter(letter: String) {
        // Only the letter-sorted page scrolls to the given letter; the label page is left
        // alone.
        if (mFragmentList.isNullOrEmpty()) return
        val fragment: Fragment = mFragmentList[0]
        if (fragment is PatientListOfLetterFragment) {
            fragment.scrollToLetter(letter)
        }
    }

    override fun getCount(): Int {
        return mTabList.size
    }

    /**
     * The same prebuilt instance is returned on every call.
     */
    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A pager restored from saved state shows fragments the manager recreated, not the ones
        // built in init, so those are the ones kept and given the listener.
        val fragment = super.instantiateItem(container, position) as Fragment
        (fragment as? PatientListOfLetterFragment)?.setOnPatientListFragmentListener(fragmentListener)
        mFragmentList[position] = fragment
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTabList[position]
    }
}
