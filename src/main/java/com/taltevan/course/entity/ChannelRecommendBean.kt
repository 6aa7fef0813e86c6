/*
 * The recommended courses of a channel position (course/findChannelCourseRecommendList).
 */
package com.taltevan.course.entity

import java.io.Serializable

class ChannelRecommendBean : Serializable {
    var name: String? = null
    var courses: ArrayList<Course>? = null
}
