/*
 * Views of layout wt_activity_send_message_type by id, in the way the Kotlin synthetic-views plugin
 * gave them (each a findViewById on the activity).
 */
package kotlinx.android.synthetic.main.wt_activity_send_message_type

import android.app.Activity
import android.widget.LinearLayout
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R

val Activity.wt_act_send_msg_type_title_bar: TitleTextBarView
    get() = findViewById(R.id.wt_act_send_msg_type_title_bar)

val Activity.wt_act_send_msg_type_notice: LinearLayout
    get() = findViewById(R.id.wt_act_send_msg_type_notice)

val Activity.wt_act_send_msg_type_medication_reminder: LinearLayout
    get() = findViewById(R.id.wt_act_send_msg_type_medication_reminder)

val Activity.wt_act_send_msg_type_again_reminder: LinearLayout
    get() = findViewById(R.id.wt_act_send_msg_type_again_reminder)

val Activity.wt_act_send_msg_type_article: LinearLayout
    get() = findViewById(R.id.wt_act_send_msg_type_article)
