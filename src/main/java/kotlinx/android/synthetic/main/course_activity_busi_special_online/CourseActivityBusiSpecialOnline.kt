/*
 * Views of layout course_activity_busi_special_online by id, in the way the Kotlin synthetic-views
 * plugin gave them (each a findViewById on the activity).
 */
package kotlinx.android.synthetic.main.course_activity_busi_special_online

import android.app.Activity
import com.taltevan.course.R
import com.taltevan.course.mvp.ui.view.MingSpecialListView

val Activity.course_activity_busi_special_online_list: MingSpecialListView?
    get() = findViewById(R.id.course_activity_busi_special_online_list)
