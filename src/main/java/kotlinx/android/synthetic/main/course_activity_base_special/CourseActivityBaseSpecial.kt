/*
 * Views of layout course_activity_base_special by id, in the way the Kotlin synthetic-views plugin
 * gave them (each a findViewById on the activity).
 */
package kotlinx.android.synthetic.main.course_activity_base_special

import android.app.Activity
import android.widget.FrameLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.course.R
import com.taltevan.course.mvp.ui.view.MingSpecialCoverView
import com.taltevan.course.mvp.ui.view.MingSpecialPayView
import com.taltevan.course.mvp.ui.view.MingSpecialSpeakerView

/**
 * Extension properties that find the special course screen's views on the receiving activity by
 * id, with a fresh findViewById on every read. All six are typed non-null, unlike the nullable
 * list properties of the busi_special files.
 */
val Activity.course_activity_base_special_content: FrameLayout
    get() = findViewById(R.id.course_activity_base_special_content)

val Activity.course_activity_base_special_title_bar: TitleTextBarView
    get() = findViewById(R.id.course_activity_base_special_title_bar)

/**
 * A read is valid only once the activity's content view contains this id.
 */
val Activity.course_activity_base_special_refresh_view: SmartRefreshLayout
    get() = findViewById(R.id.course_activity_base_special_refresh_view)

/**
 * The cover, speaker and pay properties return the course module's own view classes, so the ids
 * must be bound to those types in the layout.
 */
val Activity.course_activity_base_special_top_view: MingSpecialCoverView
    get() = findViewById(R.id.course_activity_base_special_top_view)

val Activity.course_activity_base_special_expert_view: MingSpecialSpeakerView
    get() = findViewById(R.id.course_activity_base_special_expert_view)

val Activity.course_activity_base_special_pay_view: MingSpecialPayView
    get() = findViewById(R.id.course_activity_base_special_pay_view)
