/*
 * Views of layout common_dialog_channel by id, in the way the Kotlin synthetic-views plugin gave
 * them (each a findViewById on the fragment's view).
 */
package kotlinx.android.synthetic.main.common_dialog_channel

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.taltevan.common.R

val Fragment.btn_sure: TextView
    get() = requireView().findViewById(R.id.btn_sure)

val Fragment.edit_input_channel: EditText
    get() = requireView().findViewById(R.id.edit_input_channel)

val Fragment.iv_close: ImageView
    get() = requireView().findViewById(R.id.iv_close)
