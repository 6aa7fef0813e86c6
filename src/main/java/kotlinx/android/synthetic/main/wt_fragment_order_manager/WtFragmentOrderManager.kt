/*
 * Views of layout wt_fragment_order_manager by id, in the way the Kotlin synthetic-views plugin
 * gave them (each a findViewById on the fragment's view).
 */
package kotlinx.android.synthetic.main.wt_fragment_order_manager

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taltevan.working.R

val Fragment.wt_fragment_order_manager_refresh: SmartRefreshLayout
    get() = requireView().findViewById(R.id.wt_fragment_order_manager_refresh)

val Fragment.wt_fragment_order_manager_recycler: RecyclerView
    get() = requireView().findViewById(R.id.wt_fragment_order_manager_recycler)

val Fragment.wt_fragment_order_manager_null_view: LinearLayout
    get() = requireView().findViewById(R.id.wt_fragment_order_manager_null_view)
