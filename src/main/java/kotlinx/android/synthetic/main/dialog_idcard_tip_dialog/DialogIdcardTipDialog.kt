/*
 * Views of layout dialog_idcard_tip_dialog by id, in the way the Kotlin synthetic-views plugin
 * gave them (each a findViewById on the fragment's view).
 */
package kotlinx.android.synthetic.main.dialog_idcard_tip_dialog

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.taltevan.common.R

val Fragment.common_dialog_normal_centre_done: TextView
    get() = requireView().findViewById(R.id.common_dialog_normal_centre_done)

val Fragment.common_dialog_normal_centre_content: TextView
    get() = requireView().findViewById(R.id.common_dialog_normal_centre_content)

val Fragment.btnShowTip: TextView
    get() = requireView().findViewById(R.id.btnShowTip)
