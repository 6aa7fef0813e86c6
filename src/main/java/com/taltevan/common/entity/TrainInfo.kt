/*
 * Whether and where the training entrance is shown (common/getTrainingEntrance).
 */
package com.taltevan.common.entity

import java.io.Serializable

class TrainInfo : Serializable {
    var show: Boolean = false
    var url: String? = null
}
