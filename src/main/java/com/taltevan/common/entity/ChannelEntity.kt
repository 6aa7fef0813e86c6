/*
 * A check-card sales channel as the check API returns it (by channel number, or the default one).
 */
package com.taltevan.common.entity

import java.io.Serializable

class ChannelEntity : Serializable {
    var channelNo: String? = null
    var channelName: String? = null
}
