/*
 * Views of layout fragment_open_check_state by id, in the way the Kotlin synthetic-views plugin gave them (each a
 * findViewById on the fragment's view).
 */
package kotlinx.android.synthetic.main.fragment_open_check_state

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.calnero.mzt.R
import com.taltevan.common.widgets.MyNestedScrollView

/**
 * Extension properties that find the fragment's views by id through requireView(), so each may be
 * read only while the fragment has a view. Outside that time, requireView throws
 * IllegalStateException.
 */
val Fragment.rl_start_settle_title: RelativeLayout
    get() = requireView().findViewById(R.id.rl_start_settle_title)

val Fragment.tv_start_settle_sound_title: TextView
    get() = requireView().findViewById(R.id.tv_start_settle_sound_title)

val Fragment.relativeLayout_start_settle: RelativeLayout
    get() = requireView().findViewById(R.id.relativeLayout_start_settle)

val Fragment.tv_start_settle_sound: TextView
    get() = requireView().findViewById(R.id.tv_start_settle_sound)

val Fragment.tv_start_settle_sound_bottom: TextView
    get() = requireView().findViewById(R.id.tv_start_settle_sound_bottom)

/**
 * The same ids are also reachable from any View through the .view package, for code that holds the
 * inflated root rather than the fragment.
 */
val Fragment.act_open_sound_scroll_view: MyNestedScrollView
    get() = requireView().findViewById(R.id.act_open_sound_scroll_view)

/**
 * Like the others, this runs a fresh lookup on each read and keeps nothing between reads.
 */
val Fragment.view_act_open_1: RelativeLayout
    get() = requireView().findViewById(R.id.view_act_open_1)
