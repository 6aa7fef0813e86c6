/*
 * The probe device bound to the user's clinic (check/getBindDevice).
 */
package com.taltevan.common.entity

import java.io.Serializable

class CheckDeviceEntity : Serializable {
    var deviceCode: String? = null
    var deviceType: String? = null
}
