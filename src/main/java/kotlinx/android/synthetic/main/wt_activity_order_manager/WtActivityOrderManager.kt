/*
 * Views of layout wt_activity_order_manager by id, in the way the Kotlin synthetic-views plugin
 * gave them (each a findViewById on the activity).
 */
package kotlinx.android.synthetic.main.wt_activity_order_manager

import android.app.Activity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R

val Activity.wt_act_order_manager_title_bar: TitleTextBarView
    get() = findViewById(R.id.wt_act_order_manager_title_bar)

val Activity.wt_act_order_manager_tab: TabLayout
    get() = findViewById(R.id.wt_act_order_manager_tab)

val Activity.wt_act_order_manager_pager: ViewPager
    get() = findViewById(R.id.wt_act_order_manager_pager)
