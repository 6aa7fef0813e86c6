/*
 * Views of layout fragment_open_check_state by id, in the way the Kotlin synthetic-views plugin gave them (each a
 * findViewById on the view).
 */
package kotlinx.android.synthetic.main.fragment_open_check_state.view

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.calnero.mzt.R
import com.taltevan.common.widgets.MyNestedScrollView

val View.rl_start_settle_title: RelativeLayout
    get() = findViewById(R.id.rl_start_settle_title)

val View.tv_start_settle_sound_title: TextView
    get() = findViewById(R.id.tv_start_settle_sound_title)

val View.relativeLayout_start_settle: RelativeLayout
    get() = findViewById(R.id.relativeLayout_start_settle)

val View.tv_start_settle_sound: TextView
    get() = findViewById(R.id.tv_start_settle_sound)

val View.tv_start_settle_sound_bottom: TextView
    get() = findViewById(R.id.tv_start_settle_sound_bottom)

val View.act_open_sound_scroll_view: MyNestedScrollView
    get() = findViewById(R.id.act_open_sound_scroll_view)

val View.view_act_open_1: RelativeLayout
    get() = findViewById(R.id.view_act_open_1)
