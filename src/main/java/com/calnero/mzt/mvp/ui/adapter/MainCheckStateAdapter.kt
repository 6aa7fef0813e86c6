/*
 * Pages of the check tab, which the scan mode picks (MainCheckFragment): page 0 (OpenCheckStateFragment)
 * tells that the check service is not open for the clinic, page 1 (scan mode 4) is the check page
 * (MainCheckOpenFragment). Each page is
 * made once and kept in [fragments], so the host can pass hide and show events on to it.
 */
package com.calnero.mzt.mvp.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.calnero.mzt.mvp.ui.fragment.MainCheckOpenFragment
import com.calnero.mzt.mvp.ui.fragment.OpenCheckStateFragment

class MainCheckStateAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    val fragments: List<Fragment> = listOf(
        OpenCheckStateFragment(),
        MainCheckOpenFragment()
    )

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
