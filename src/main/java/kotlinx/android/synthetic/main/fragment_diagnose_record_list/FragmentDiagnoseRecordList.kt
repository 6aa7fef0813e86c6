/*
 * Views of layout fragment_diagnose_record_list by id, in the way the Kotlin synthetic-views plugin gave them (each a
 * findViewById on the Fragment).
 */
package kotlinx.android.synthetic.main.fragment_diagnose_record_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.calnero.mzt.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

val Fragment.fragment_diagnose_record_list: RecyclerView
    get() = requireView().findViewById(R.id.fragment_diagnose_record_list)

val Fragment.wt_act_check_record_refresh: SmartRefreshLayout
    get() = requireView().findViewById(R.id.wt_act_check_record_refresh)
