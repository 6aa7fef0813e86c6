/*
 * Views of layout wt_activity_conversation_list by id, in the way the Kotlin synthetic-views
 * plugin gave them (each a findViewById on the activity).
 */
package kotlinx.android.synthetic.main.wt_activity_conversation_list

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.mvp.ui.view.ReloadRecyclerView

val Activity.act_conversation_list_title: TitleTextBarView
    get() = findViewById(R.id.act_conversation_list_title)

val Activity.act_conversation_list_refresh: SmartRefreshLayout
    get() = findViewById(R.id.act_conversation_list_refresh)

val Activity.act_conversation_list_recycler: ReloadRecyclerView
    get() = findViewById(R.id.act_conversation_list_recycler)

val Activity.act_conversation_list_result_null: View
    get() = findViewById(R.id.act_conversation_list_result_null)

val Activity.act_conversation_list_result_null_img: ImageView
    get() = findViewById(R.id.act_conversation_list_result_null_img)
