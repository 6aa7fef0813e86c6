/*
 * Views of layout activity_recommend_people by id, in the way the Kotlin synthetic-views plugin gave them (each a
 * findViewById on the activity).
 */
package kotlinx.android.synthetic.main.activity_recommend_people

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.calnero.mzt.R
import com.calnero.mzt.mvp.ui.view.ZpPhoneEditText

val Activity.edPhone: ZpPhoneEditText
    get() = findViewById(R.id.edPhone)

val Activity.tvUserName: TextView
    get() = findViewById(R.id.tvUserName)

val Activity.tvSubmit: TextView
    get() = findViewById(R.id.tvSubmit)

val Activity.tvSkip: TextView
    get() = findViewById(R.id.tvSkip)

val Activity.wt_act_settle_back: ImageView
    get() = findViewById(R.id.wt_act_settle_back)

val Activity.tvCustomerService: TextView
    get() = findViewById(R.id.tvCustomerService)
