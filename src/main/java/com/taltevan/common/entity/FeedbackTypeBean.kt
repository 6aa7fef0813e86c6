/*
 * A feedback type the user can choose (user/getFeedbackTypeList); code is sent with the feedback.
 */
package com.taltevan.common.entity

import java.io.Serializable

class FeedbackTypeBean : Serializable {
    var code: Int = 0
    var name: String? = null
}
