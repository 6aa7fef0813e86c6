/*
 * Posted when an audio course started playing from a home or college card, with the course's id,
 * so the other cards and lists can show it as the one playing.
 */
package com.taltevan.course.event

class HomeAudioPlayEvent(val courseId: String)
