/*
 * Views of layout activity_news_list by id, in the way the Kotlin synthetic-views plugin gave them (each a
 * findViewById on the Activity).
 */
package kotlinx.android.synthetic.main.activity_news_list

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.calnero.mzt.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taltevan.common.widgets.TitleTextBarView

val Activity.act_news_list_title: TitleTextBarView
    get() = findViewById(R.id.act_news_list_title)

val Activity.act_news_list_refresh: SmartRefreshLayout
    get() = findViewById(R.id.act_news_list_refresh)

val Activity.act_news_list_recycler: RecyclerView
    get() = findViewById(R.id.act_news_list_recycler)
