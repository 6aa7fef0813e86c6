/*
 * Views of layout wt_fragment_order_manager by id under a view of that layout, in the way the
 * Kotlin synthetic-views plugin gave them (each a findViewById on the view).
 */
package kotlinx.android.synthetic.main.wt_fragment_order_manager.view

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taltevan.working.R

val View.wt_fragment_order_manager_refresh: SmartRefreshLayout
    get() = findViewById(R.id.wt_fragment_order_manager_refresh)

val View.wt_fragment_order_manager_recycler: RecyclerView
    get() = findViewById(R.id.wt_fragment_order_manager_recycler)

val View.wt_fragment_order_manager_null_view: LinearLayout
    get() = findViewById(R.id.wt_fragment_order_manager_null_view)
