/*
 * Views of layout course_activity_small_video_list by id, in the way the Kotlin synthetic-views
 * plugin gave them (each a findViewById on the activity).
 */
package kotlinx.android.synthetic.main.course_activity_small_video_list

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.taltevan.course.R

val Activity.course_act_small_video_list_back: ImageView
    get() = findViewById(R.id.course_act_small_video_list_back)

val Activity.act_course_small_video_list_recycler: RecyclerView
    get() = findViewById(R.id.act_course_small_video_list_recycler)

val Activity.course_act_small_video_list_null: View
    get() = findViewById(R.id.course_act_small_video_list_null)
