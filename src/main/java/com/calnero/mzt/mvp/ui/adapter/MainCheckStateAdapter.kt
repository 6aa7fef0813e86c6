/*
 * Pages of the check tab, which the scan mode picks (MainCheckFragment): page 0 tells that the
 * check service is not open for the clinic, page 1 (scan mode 4) is the check page. Each page is
 * made once and kept in [fragments], so the host can pass hide and show events on to it.
 */
package com.calnero.mzt.mvp.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.calnero.mzt.R

class MainCheckStateAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    val fragments: List<Fragment> = listOf(
        Fragment(R.layout.fragment_main_check_closed),
        Fragment(R.layout.fragment_main_check_open)
    )

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]
}
