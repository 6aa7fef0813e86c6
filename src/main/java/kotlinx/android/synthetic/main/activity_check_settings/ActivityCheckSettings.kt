/*
 * Views of layout activity_check_settings by id, in the way the Kotlin synthetic-views plugin gave them (each a
 * findViewById on the Activity).
 */
package kotlinx.android.synthetic.main.activity_check_settings

import android.app.Activity
import android.widget.ImageView
import com.calnero.mzt.R
import com.taltevan.common.widgets.TitleTextBarView

val Activity.act_setting_title_bar: TitleTextBarView
    get() = findViewById(R.id.act_setting_title_bar)

val Activity.imgNodulesSwitch: ImageView
    get() = findViewById(R.id.imgNodulesSwitch)

val Activity.imgBreastSwitch: ImageView
    get() = findViewById(R.id.imgBreastSwitch)
