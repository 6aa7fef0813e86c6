/*
 * Views of layout course_activity_busi_special_underline by id, in the way the Kotlin
 * synthetic-views plugin gave them (each a findViewById on the activity).
 */
package kotlinx.android.synthetic.main.course_activity_busi_special_underline

import android.app.Activity
import com.taltevan.common.widgets.NoScrollWebView
import com.taltevan.course.R
import com.taltevan.course.mvp.ui.view.MingSpecialListView

val Activity.course_activity_busi_special_underline_text: NoScrollWebView
    get() = findViewById(R.id.course_activity_busi_special_underline_text)

val Activity.course_activity_busi_special_underline_list: MingSpecialListView?
    get() = findViewById(R.id.course_activity_busi_special_underline_list)
