/*
 * A course entry of the content pages (content/getCourses).
 */
package com.taltevan.common.entity

import java.io.Serializable

class CourseBean : Serializable {
    var itemId: String? = null
    var name: String? = null
}
