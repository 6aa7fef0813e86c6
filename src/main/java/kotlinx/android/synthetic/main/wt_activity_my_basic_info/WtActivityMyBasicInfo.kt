/*
 * Views of layout wt_activity_my_basic_info by id, in the way the Kotlin synthetic-views plugin
 * gave them (each a findViewById on the activity).
 */
package kotlinx.android.synthetic.main.wt_activity_my_basic_info

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R

/**
 * Read only after setContentView has set this layout; each read searches the activity's views
 * again and casts the result to the declared type.
 */
val Activity.wt_act_my_basic_info_title_bar: TitleTextBarView
    get() = findViewById(R.id.wt_act_my_basic_info_title_bar)

/**
 * The container and the views inside it carry separate ids, so each lookup returns just that one
 * view, and a listener set on the container is not set on its children.
 */
val Activity.wt_act_my_basic_info_head_layout: LinearLayout
    get() = findViewById(R.id.wt_act_my_basic_info_head_layout)

val Activity.wt_act_my_basic_info_head_img: ImageView
    get() = findViewById(R.id.wt_act_my_basic_info_head_img)

val Activity.wt_act_my_basic_info_phone: TextView
    get() = findViewById(R.id.wt_act_my_basic_info_phone)

val Activity.wt_act_my_basic_info_name_layout: LinearLayout
    get() = findViewById(R.id.wt_act_my_basic_info_name_layout)

val Activity.wt_act_my_basic_info_name: TextView
    get() = findViewById(R.id.wt_act_my_basic_info_name)

val Activity.wt_act_my_basic_info_wx_layout: LinearLayout
    get() = findViewById(R.id.wt_act_my_basic_info_wx_layout)

val Activity.wt_act_my_basic_info_wx: TextView
    get() = findViewById(R.id.wt_act_my_basic_info_wx)
