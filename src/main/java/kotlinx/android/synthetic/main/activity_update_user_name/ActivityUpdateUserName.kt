/*
 * Views of layout activity_update_user_name by id, in the way the Kotlin synthetic-views plugin
 * gave them (each a findViewById on the activity).
 */
package kotlinx.android.synthetic.main.activity_update_user_name

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R

val Activity.wt_act_update_name_title: TitleTextBarView
    get() = findViewById(R.id.wt_act_update_name_title)

val Activity.wt_act_update_name_input: EditText
    get() = findViewById(R.id.wt_act_update_name_input)

val Activity.wt_act_update_name_commit: TextView
    get() = findViewById(R.id.wt_act_update_name_commit)
