/*
 * The learning college page's list. Its rows (banner, channel tabs, courses) report taps through
 * LearnCollegeListener; the channel tab row (CollegeTabAdapter) reports a tapped channel.
 */
package com.calnero.mzt.mvp.ui.adapter

import com.taltevan.course.entity.Channel

class LearnCollegeAdapter {
    interface LearnCollegeListener {
        fun onChannelClick(channel: Channel)
    }
}
