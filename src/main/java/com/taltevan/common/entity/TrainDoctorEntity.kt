/*
 * A training doctor bound to the clinic (user/bindTrainDoctor, user/getTrainDoctor).
 */
package com.taltevan.common.entity

import java.io.Serializable

class TrainDoctorEntity : Serializable {
    var id: String? = null
    var name: String? = null
    var mobile: String? = null
}
