/*
 * Views of layout wt_activity_patient_details by id, in the way the Kotlin synthetic-views plugin
 * gave them (each a findViewById on the activity).
 */
package kotlinx.android.synthetic.main.wt_activity_patient_details

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taltevan.common.widgets.TitleImageBarView
import com.taltevan.working.R

/**
 * This title bar is a TitleImageBarView, unlike the TitleTextBarView used by the other activity
 * layouts here, so code written for those cannot use it unchanged.
 */
val Activity.wt_act_patient_des_title_bar: TitleImageBarView
    get() = findViewById(R.id.wt_act_patient_des_title_bar)

/**
 * The refresh layout and the RecyclerView are found by separate ids. The getters do not check
 * whether one is nested in the other, so each needs its own setup.
 */
val Activity.wt_act_patient_des_refresh: SmartRefreshLayout
    get() = findViewById(R.id.wt_act_patient_des_refresh)

val Activity.wt_act_patient_des_recycler: RecyclerView
    get() = findViewById(R.id.wt_act_patient_des_recycler)

val Activity.wt_act_patient_des_menu_layout: LinearLayout
    get() = findViewById(R.id.wt_act_patient_des_menu_layout)

val Activity.wt_act_patient_des_add_mr: TextView
    get() = findViewById(R.id.wt_act_patient_des_add_mr)

val Activity.wt_act_patient_des_send_mdg: TextView
    get() = findViewById(R.id.wt_act_patient_des_send_mdg)
