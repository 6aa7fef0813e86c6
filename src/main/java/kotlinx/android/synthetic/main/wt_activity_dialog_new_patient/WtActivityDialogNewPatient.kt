/*
 * Views of layout wt_activity_dialog_new_patient by id, in the way the Kotlin synthetic-views plugin
 * gave them (each a findViewById on the activity).
 */
package kotlinx.android.synthetic.main.wt_activity_dialog_new_patient

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.taltevan.working.R

val Activity.wt_act_dialog_new_patient_close: ImageView
    get() = findViewById(R.id.wt_act_dialog_new_patient_close)

val Activity.wt_act_dialog_new_patient_head: ImageView
    get() = findViewById(R.id.wt_act_dialog_new_patient_head)

val Activity.wt_act_dialog_new_patient_name: TextView
    get() = findViewById(R.id.wt_act_dialog_new_patient_name)

val Activity.wt_act_dialog_new_patient_phone: TextView
    get() = findViewById(R.id.wt_act_dialog_new_patient_phone)

val Activity.wt_act_dialog_new_patient_perfect: TextView
    get() = findViewById(R.id.wt_act_dialog_new_patient_perfect)
