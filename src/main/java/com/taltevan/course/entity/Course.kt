/*
 * A course (video, audio or subject) as the course API returns it.
 */
package com.taltevan.course.entity

import com.taltevan.common.entity.ShareBean
import java.io.Serializable

class Course : Serializable {
    var id: String? = null
    var name: String? = null
    var courseChannelId: Int = 0
    var courseType: Int = 0
    var courseTypeName: String? = null
    var filePath: String? = null
    var thumbnail: String? = null
    var itemCoverUrl: String? = null
    var learnCount: Int = 0
    var praiseCount: Int = 0
    var favoriteCount: Int = 0
    var shareCount: Int = 0

    /** 1 when the course belongs to an online subject (series), else offline. */
    var isOnline: Int? = null
    /** The subject (series) the course belongs to; null, empty or "0" when it has none. */
    var subjectId: String? = null
    /** Banner image of the course detail page. */
    var picPropaganda: String? = null
    /** HTML introduction shown under the player. */
    var subjectIntroduction: String? = null
    var expertVo: ExpertVo? = null
    /** Price in yuan; 0 means free. */
    var price: Double = 0.0
    /** 1 once the user has bought the course. */
    var buyed: Int = 0
    /** 1 when the user has liked the course. */
    var praise: Int = 0
    /** 1 when the user has collected (favorited) the course. */
    var favorite: Int = 0
    /** Link that a share opens. */
    var shareUrl: String? = null
    /** Row state in audio lists: 0 idle, 1 playing, 2 paused. Not sent by the server. */
    var playStatus: Int = 0

    @set:JvmName("setIsPraise")
    var isPraise: Int
        get() = praise
        set(value) { praise = value }

    @set:JvmName("setIsFavorite")
    var isFavorite: Int
        get() = favorite
        set(value) { favorite = value }

    @set:JvmName("setIsBuyed")
    var isBuyed: Int
        get() = buyed
        set(value) { buyed = value }

    /** 1 when the course is a subject (series) rather than a single video or audio. */
    var isSubject: Int? = null
    /** Start time of the course (epoch milliseconds), shown as its date in audio rows. */
    var effectiveStartTime: Long? = null
    /** Short description shown under the title in audio rows. */
    var remark: String? = null
    /** Length of the audio or video file in seconds. */
    var fileLength: Int? = null
    /** 1 when the user has already listened to / watched the course. */
    var isStudyed: Int? = null

    /** Formats a time in epoch milliseconds with the given format. */
    fun getTime(time: Long, format: java.text.SimpleDateFormat): String = format.format(java.util.Date(time))

    /** Label of the play button of an audio row for playStatus (0 idle, 1 playing, 2 paused). */
    fun playText(): String = when (playStatus) {
        1 -> "正在播放"
        2 -> "已暂停"
        else -> "立即播放"
    }

    /** Icon of the play button of an audio row: pause while playing, play otherwise. */
    fun playRes(): Int? = if (playStatus == 1) com.taltevan.course.R.mipmap.course_audio_pause_ic else com.taltevan.course.R.mipmap.course_audio_play_ic

    /** The title shown in course rows. */
    val displayName: String?
        get() = name

    /** A paid course that the user has not bought yet. */
    fun needPay(): Boolean = price > 0 && buyed != 1

    /** Share card for the course: its name, cover and link. */
    val shareBean: ShareBean
        get() = ShareBean().also {
            it.imgType = 1
            it.shareTitle = name
            it.shareContent = expertVo?.name ?: name
            it.shareImgUrl = picPropaganda ?: itemCoverUrl
            it.shareUrl = shareUrl
        }
}

/** The expert who gives a course. */
class ExpertVo : Serializable {
    var name: String? = null
    var title: String? = null
    var avatarPath: String? = null
    var introduction: String? = null
}
