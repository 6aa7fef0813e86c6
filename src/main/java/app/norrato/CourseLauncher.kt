/*
 * Turns a Course's flags into a CourseType and opens the screen for it. launchCourse works out the
 * type: isSubject == 1 wins over courseType, and isOnline then picks the online or offline subject
 * screen. openCourse then sends each type to its activity or router.
 */
package app.norrato

import android.content.Context
import com.taltevan.course.entity.Course
import com.taltevan.course.entity.CourseType
import com.taltevan.course.mvp.ui.activity.SpecialOnLineActivity
import com.taltevan.course.mvp.ui.activity.SpecialUnderLineActivity
import com.taltevan.course.mvp.ui.activity.VideoDetailActivity
import app.route.AppRouter
import app.route.CourseRouter
import org.jetbrains.anko.startActivity

object CourseLauncher {
fun launchCourse(context: Context?, course: Course?) {
    // A null course opens nothing.
    if (course == null) return

    val type = when {
        // 当 isSubject == 1 时，根据 isOnline 决定
        course.isSubject == 1 -> {
            if (course.isOnline == 1) {
                CourseType.SUBJECT_COLLEGE_ONLINE
            } else {
                CourseType.SUBJECT_COLLEGE_UNLINE
            }
        }

        // 当 courseType == 1 → 视频
        course.courseType == 1 -> CourseType.COURSE_VIDEO

        // 当 courseType == 2 → 音频
        course.courseType == 2 -> CourseType.COURSE_AUDIO

        // 其他情况不确定类型
        else -> null
    }

    // fromSubject and oneday are not passed here, so both stay false.
    openCourse(
        context = context,
        type = type,
        courseId = course.id,
        channelId = course.courseChannelId
    )
}



fun openCourse(
    context: Context?,
    type: CourseType?,
    courseId: String?,
    channelId: Int?,
    fromSubject: Boolean = false,
    oneday: Boolean = false
) {
    // A null or unmatched type falls through every branch and opens nothing. A null context skips
    // only the activity launches, because the router calls below do not use it.
    when {
        type == CourseType.SUBJECT_COLLEGE_ONLINE -> {
            context?.startActivity<SpecialOnLineActivity>("courseId" to courseId)
        }
        type == CourseType.SUBJECT_COLLEGE_UNLINE -> {
            context?.startActivity<SpecialUnderLineActivity>("courseId" to courseId)
        }
        type == CourseType.COURSE_VIDEO -> {
            // Example: a video course with courseChannelId 7 goes to CourseRouter.openSmallVideo
            // instead of VideoDetailActivity. A null channelId takes the else branch.
            if(channelId == 7){
                CourseRouter.openSmallVideo(courseId)
            }else {
                context?.startActivity<VideoDetailActivity>(
                    "courseId" to courseId,
                    "fromSubject" to fromSubject // 使用传入参数
                )
            }
        }
        type == CourseType.COURSE_AUDIO -> {
            AppRouter.openAudioDetail(courseId, fromSubject, oneday)
        }
    }
}
}
