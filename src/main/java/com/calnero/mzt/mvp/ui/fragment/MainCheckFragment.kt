/*
 * Hosts a two-page ViewPager2 that the scan mode moves between, not the user. It keeps the status
 * bar dark whenever the fragment is visible. initView opens the page for the current mode with no
 * animation. onResume picks the page again with a scroll, so a mode change made while away shows
 * on return. Hide and show events are also passed to the adapter's second page. The settle state
 * is asked of the server (check/getUserSettleState) when the tab opens; its answer is stored and
 * picks the page.
 */
package com.calnero.mzt.mvp.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonFragment
import com.trello.rxlifecycle4.LifecycleTransformer
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.UnreadCountPresenter
import com.calnero.mzt.mvp.ui.adapter.MainCheckStateAdapter
import app.callback.UnreadCountContract

class MainCheckFragment : CommonFragment<UnreadCountPresenter>() ,UnreadCountContract.View{
    /**
     * Created lazily on first use. Because it is built on childFragmentManager and this fragment's
     * lifecycle, the pages belong to this fragment.
     */
    val mAdapter : MainCheckStateAdapter by lazy{ MainCheckStateAdapter(this.childFragmentManager, lifecycle)}
    override fun initView(view: View) {
        view.findViewById<ViewPager2>(R.id.main_scan_vp).run {
            this@run.adapter = this@MainCheckFragment.mAdapter
            // Swiping is turned off, so only the scan-mode checks change the page.
            this@run.isUserInputEnabled=false
        }
        // Scan mode 4 opens the second page
        if (AppConfig.settleState == 4) {
            view.findViewById<ViewPager2>(R.id.main_scan_vp).setCurrentItem(1, false)
        } else {
            view.findViewById<ViewPager2>(R.id.main_scan_vp).setCurrentItem(0, false)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        setStatusBarDark(getActivity(), true)
        mPresenter?.loadSettleState()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setStatusBarDark(getActivity(), true)
        }
        (mAdapter.fragments[1] as Fragment).onHiddenChanged(hidden);
    }

    override fun onSettleState(success: Boolean, settleState: Int?) {
        // The server's settle state is stored, also in memory as the settle screens keep it (the QR
        // login reads it there), and picks the page, as on resume.
        if (success && settleState != null) {
            AppConfig.userSettleState = settleState
            AppConfig.saveSettleState(settleState)
            view?.findViewById<ViewPager2>(R.id.main_scan_vp)?.setCurrentItem(if (settleState == 4) 1 else 0, false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (AppConfig.settleState == 4) {
            // Without the false flag, setCurrentItem scrolls smoothly to the page.
            view?.findViewById<ViewPager2>(R.id.main_scan_vp)?.setCurrentItem(1)
        } else {
            view?.findViewById<ViewPager2>(R.id.main_scan_vp)?.setCurrentItem(0)
        }

    }

    override fun createPresenter(): UnreadCountPresenter? =UnreadCountPresenter(this)

    override fun getLayoutId(): Int = R.layout.fragment_main_check

    /**
     * Returns the transformer from bindToLifecycle unchanged.
     */
    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }
    override fun onCustomSetup() {
    }
}
