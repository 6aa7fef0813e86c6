/*
 * Views of layout activity_scan_code_sign_qr by id, in the way the Kotlin synthetic-views plugin gave them (each a
 * findViewById on the activity).
 */
package kotlinx.android.synthetic.main.activity_scan_code_sign_qr

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.calnero.mzt.R

val Activity.act_scan_sign_docotor_name: EditText
    get() = findViewById(R.id.act_scan_sign_docotor_name)

val Activity.act_scan_sign_clinic_name: EditText
    get() = findViewById(R.id.act_scan_sign_clinic_name)

val Activity.act_scan_sign_commit: TextView
    get() = findViewById(R.id.act_scan_sign_commit)
