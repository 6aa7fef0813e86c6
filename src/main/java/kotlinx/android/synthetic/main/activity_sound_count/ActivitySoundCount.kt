/*
 * Views of layout activity_sound_count by id, in the way the Kotlin synthetic-views plugin gave them (each a
 * findViewById on the Activity).
 */
package kotlinx.android.synthetic.main.activity_sound_count

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calnero.mzt.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taltevan.common.widgets.TitleTextBarView

val Activity.sound_count_title: TitleTextBarView
    get() = findViewById(R.id.sound_count_title)

val Activity.smartRefresh_sound: SmartRefreshLayout
    get() = findViewById(R.id.smartRefresh_sound)

val Activity.sound_list: RecyclerView
    get() = findViewById(R.id.sound_list)

val Activity.sound_count: TextView
    get() = findViewById(R.id.sound_count)
