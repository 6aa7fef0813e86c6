/*
 * The clinic's assistant (aide) account: who it is and the state of the application for one
 * (0 none, 1 applied, 2 bound).
 */
package com.taltevan.working.entity

import java.io.Serializable

class AideBean : Serializable {
    var aideId: String? = null
    var name: String? = null
    var avatar: String? = null
    var mobile: String? = null
    var status: Int = 0

    /** The assistant's WeChat nickname, its QR code image and the code that authorizes it for a group. */
    var nickName: String? = null
    var qrCode: String? = null
    var authorizationCode: String? = null
}
