/*
 * Views of layout wt_activity_withdraw_cash_apply_res by id, in the way the Kotlin synthetic-views plugin
 * gave them (each a findViewById on the activity).
 */
package kotlinx.android.synthetic.main.wt_activity_withdraw_cash_apply_res

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R

val Activity.wt_act_qr_instruction_title_bar: TitleTextBarView
    get() = findViewById(R.id.wt_act_qr_instruction_title_bar)

val Activity.wt_act_wcp_res_img: ImageView
    get() = findViewById(R.id.wt_act_wcp_res_img)

val Activity.wt_act_wcp_res_tv: TextView
    get() = findViewById(R.id.wt_act_wcp_res_tv)

val Activity.wt_act_wcp_res_des: TextView
    get() = findViewById(R.id.wt_act_wcp_res_des)

val Activity.wt_act_wcp_res_btn: TextView
    get() = findViewById(R.id.wt_act_wcp_res_btn)
