/*
 * The body of a push message: title, ticker and text, where tapping leads (url or activity), the
 * custom content, and whether the notification vibrates, sounds and lights.
 */
package com.taltevan.push.entity

class Body(
    val title: String?,
    val ticker: String?,
    val text: String?,
    val url: String?,
    val activity: String?,
    val custom: String?,
    val playVibrate: Boolean,
    val playSound: Boolean,
    val playLights: Boolean
)
