/*
 * Views of layout wt_activity_patient_data by id, in the way the Kotlin synthetic-views plugin
 * gave them (each a findViewById on the activity).
 */
package kotlinx.android.synthetic.main.wt_activity_patient_data

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R

/**
 * Each read runs findViewById again on the activity's current content, so this layout must already
 * be set; a view of another class under the id fails the cast.
 */
val Activity.wt_act_patient_data_title_bar: TitleTextBarView
    get() = findViewById(R.id.wt_act_patient_data_title_bar)

val Activity.wt_act_patient_data_wx_name: EditText
    get() = findViewById(R.id.wt_act_patient_data_wx_name)

val Activity.wt_act_patient_data_name: EditText
    get() = findViewById(R.id.wt_act_patient_data_name)

/**
 * The two sex options are separate TextViews with ids ending in 0 and 1. Nothing here links them,
 * so keeping only one chosen at a time is left to the caller.
 */
val Activity.wt_act_patient_data_sex_0_btn: TextView
    get() = findViewById(R.id.wt_act_patient_data_sex_0_btn)

val Activity.wt_act_patient_data_sex_1_btn: TextView
    get() = findViewById(R.id.wt_act_patient_data_sex_1_btn)

val Activity.wt_act_patient_data_age: EditText
    get() = findViewById(R.id.wt_act_patient_data_age)

val Activity.wt_act_patient_data_phone: EditText
    get() = findViewById(R.id.wt_act_patient_data_phone)

/**
 * The name and id begin with act_add_patient_data rather than wt_act_patient_data, so callers must
 * import it by this exact name.
 */
val Activity.act_add_patient_data_save_btn: TextView
    get() = findViewById(R.id.act_add_patient_data_save_btn)
