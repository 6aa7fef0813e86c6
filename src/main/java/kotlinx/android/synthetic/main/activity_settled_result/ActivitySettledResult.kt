/*
 * Views of layout activity_settled_result by id, in the way the Kotlin synthetic-views plugin gave them (each a
 * findViewById on the Activity).
 */
package kotlinx.android.synthetic.main.activity_settled_result

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.calnero.mzt.R
import com.taltevan.common.widgets.TitleTextBarView

val Activity.act_settle_result_title_bar: TitleTextBarView
    get() = findViewById(R.id.act_settle_result_title_bar)

val Activity.tvSubmit: TextView
    get() = findViewById(R.id.tvSubmit)

val Activity.tvOrgName: TextView
    get() = findViewById(R.id.tvOrgName)

val Activity.imgResult: ImageView
    get() = findViewById(R.id.imgResult)

val Activity.tvResult: TextView
    get() = findViewById(R.id.tvResult)

val Activity.tvResultHint: TextView
    get() = findViewById(R.id.tvResultHint)
