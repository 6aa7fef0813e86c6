/*
 * Views of layout wt_dialog_custom_poster_input by id, in the way the Kotlin synthetic-views plugin
 * gave them (each a findViewById on the fragment's view).
 */
package kotlinx.android.synthetic.main.wt_dialog_custom_poster_input

import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.taltevan.working.R

val Fragment.wt_dialog_custom_poster_scroll: ScrollView
    get() = requireView().findViewById(R.id.wt_dialog_custom_poster_scroll)

val Fragment.wt_dialog_custom_poster_edit: EditText
    get() = requireView().findViewById(R.id.wt_dialog_custom_poster_edit)

val Fragment.wt_dialog_custom_poster_num: TextView
    get() = requireView().findViewById(R.id.wt_dialog_custom_poster_num)

val Fragment.wt_dialog_custom_poster_ok: TextView
    get() = requireView().findViewById(R.id.wt_dialog_custom_poster_ok)
