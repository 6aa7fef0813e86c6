/*
 * A course (video, audio or subject) as the course API returns it.
 */
package com.taltevan.course.entity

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
}
