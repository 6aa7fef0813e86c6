/*
 * Views of layout wt_dialog_product_add_point by id, in the way the Kotlin synthetic-views plugin
 * gave them (each a findViewById on the fragment's view).
 */
package kotlinx.android.synthetic.main.wt_dialog_product_add_point

import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.taltevan.working.R

val Fragment.wt_dialog_product_add_point_cover: ImageView
    get() = requireView().findViewById(R.id.wt_dialog_product_add_point_cover)
