/*
 * Views of layout activity_change_pass_word by id, in the way the Kotlin synthetic-views plugin
 * gave them (each a findViewById on the activity).
 */
package kotlinx.android.synthetic.main.activity_change_pass_word

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.calnero.mzt.R
import com.taltevan.common.widgets.CountButton
import com.taltevan.common.widgets.TitleTextBarView

val Activity.etCode: EditText
    get() = findViewById(R.id.etCode)

val Activity.et_new_pwd: EditText
    get() = findViewById(R.id.et_new_pwd)

val Activity.et_new_pwd_confirm: EditText
    get() = findViewById(R.id.et_new_pwd_confirm)

val Activity.act_change_pwd_title_bar: TitleTextBarView
    get() = findViewById(R.id.act_change_pwd_title_bar)

val Activity.act_change_pwd_account: TextView
    get() = findViewById(R.id.act_change_pwd_account)

val Activity.act_change_pwd_confirm_btn: TextView
    get() = findViewById(R.id.act_change_pwd_confirm_btn)

val Activity.btnSendCode: CountButton
    get() = findViewById(R.id.btnSendCode)
