/*
 * Views of layout wt_activity_mark_group by id, in the way the Kotlin synthetic-views plugin
 * gave them (each a findViewById on the activity).
 */
package kotlinx.android.synthetic.main.wt_activity_mark_group

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.zhy.view.flowlayout.TagFlowLayout

val Activity.wt_act_mark_group_title_bar: TitleTextBarView
    get() = findViewById(R.id.wt_act_mark_group_title_bar)

val Activity.wt_act_mark_group_new_label: EditText
    get() = findViewById(R.id.wt_act_mark_group_new_label)

val Activity.wt_act_mark_group_create_label: TextView
    get() = findViewById(R.id.wt_act_mark_group_create_label)

val Activity.wt_act_mark_group_title_num: TextView
    get() = findViewById(R.id.wt_act_mark_group_title_num)

val Activity.wt_act_mark_group_flow_layout: TagFlowLayout
    get() = findViewById(R.id.wt_act_mark_group_flow_layout)
