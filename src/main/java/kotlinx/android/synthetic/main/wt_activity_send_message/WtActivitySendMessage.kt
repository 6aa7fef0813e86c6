/*
 * Views of layout wt_activity_send_message by id, in the way the Kotlin synthetic-views plugin
 * gave them (each a findViewById on the activity).
 */
package kotlinx.android.synthetic.main.wt_activity_send_message

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R

/**
 * Read only after this layout is the activity's content view; each access searches again and casts
 * to the declared type.
 */
val Activity.wt_act_send_msg_title_view: TitleTextBarView
    get() = findViewById(R.id.wt_act_send_msg_title_view)

/**
 * Containers with btn in their ids are plain LinearLayouts, not Buttons, so any click handling has
 * to be set on them by the caller.
 */
val Activity.wt_act_send_msg_btn_users: LinearLayout
    get() = findViewById(R.id.wt_act_send_msg_btn_users)

val Activity.wt_act_send_msg_patients_edit: TextView
    get() = findViewById(R.id.wt_act_send_msg_patients_edit)

val Activity.wt_act_send_msg_patients_edit_add: ImageView
    get() = findViewById(R.id.wt_act_send_msg_patients_edit_add)

val Activity.wt_act_send_msg_btn_edit: LinearLayout
    get() = findViewById(R.id.wt_act_send_msg_btn_edit)

/**
 * Declared as TextView, so an EditText under this id would also pass the cast, but only TextView
 * members can be reached without a further cast.
 */
val Activity.wt_act_send_msg_content_edit: TextView
    get() = findViewById(R.id.wt_act_send_msg_content_edit)

val Activity.wt_act_send_msg_btn: TextView
    get() = findViewById(R.id.wt_act_send_msg_btn)
