/*
 * A topic to share: its name, its two opinion values and its QR code image (content/getTopicInfo).
 */
package com.taltevan.common.entity

import java.io.Serializable

class TopicBean : Serializable {
    var name: String? = null
    var opinion1Value: String? = null
    var opinion2Value: String? = null
    var qrCode: String? = null
}
