/*
 * Request data of the openCourseDetailPage bridge method: the course or subject id, whether it is
 * a subject (1) and then whether it is held online (1), else the course type (1 video, 2 audio)
 * and whether a video is a short video.
 */
package com.taltevan.common.entity

class JnOpenCourseDetailBean {
    var id: String? = null
    var isSubject: Int = 0
    var isOnline: Int = 0
    var courseType: Int = 0
    var isSmallVideo: Boolean? = null
}
