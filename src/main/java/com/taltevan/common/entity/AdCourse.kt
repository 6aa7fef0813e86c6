/*
 * Jump target of an ad or push that opens a course: the course id and the fields that pick the
 * page (subject course online or not, video / small video / audio course type, module type and the
 * project item id of a module course). Read from the jumpAddress JSON.
 */
package com.taltevan.common.entity

data class AdCourse(
    var id: String? = null,
    var courseType: Int? = null,
    var isOnline: Int? = null,
    var isSubject: Int? = null,
    var isSmallVideo: Boolean = false,
    var moduleType: Int? = null,
    var itemId: String? = null
)
