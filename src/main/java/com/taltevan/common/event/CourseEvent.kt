/*
 * Course events posted on EventBus between course screens and web pages: playback stop and
 * audio start, likes, collects, shares (data carries the course id) and going to the college tab.
 */
package com.taltevan.common.event

enum class CourseEvent {
    COURSE_STOP,
    COURSE_AUDIO_PLAY,
    COURSE_PRAISE,
    COURSE_COLLECT,
    COURSE_COLLECT_DISMISS,
    COURSE_SHARE,
    COLLEGE_HOME;

    /** What the event is about, e.g. the course id; set by the poster. */
    var data: Any? = null
}
