/*
 * The report tab of the main screen. The main screen posts a MainReportPageEvent each time the
 * tab is selected; the fragment keeps the page index it asks for (-1: none, the default page).
 */
package com.calnero.mzt.mvp.ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.calnero.mzt.R
import com.calnero.mzt.event.MainReportPageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainReportFragment : Fragment(R.layout.fragment_main_report) {

    /** The page asked for by the last selection of the tab; -1 for the default page. */
    var pageIndex: Int = -1
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageEvent(event: MainReportPageEvent) {
        pageIndex = event.index
    }
}
