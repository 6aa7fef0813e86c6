/*
 * The kinds of course screen a course can open: an online or offline subject (series), a single
 * video course or a single audio course.
 */
package com.taltevan.course.entity

enum class CourseType {
    SUBJECT_COLLEGE_ONLINE,
    SUBJECT_COLLEGE_UNLINE,
    COURSE_VIDEO,
    COURSE_AUDIO
}
