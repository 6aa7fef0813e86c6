/*
 * The signed-in user as the login and user-info requests return it: ids, phone, name and avatar,
 * the clinic the user runs with its certification, completeness, mini program and membership
 * codes, the wallet state and the WeChat link. AppConfig stores it as JSON and reads it back, so
 * it keeps a no-argument constructor and plain properties; it is also passed as a Serializable
 * route extra. The derived flags read the stored codes: the phone counts as bound when a mobile
 * number is present, and walletStatus is 0 not opened, 1 being opened, 2 opened, 3 disabled.
 */
package com.taltevan.common.entity

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class UserBean : Serializable {
    var uid: String? = null
    var mobile: String? = null
    var userName: String? = null
    var avatarUrl: String? = null
    var deviceCode: String? = null
    var regSource: Int = 0
    var clinicId: String? = null
    var clinicName: String? = null
    var certificateStatus: Int = 0
    var perfectStatus: Int = 0
    var miniProgramStatus: Int = 0
    var memberStatus: Int = 0
    var walletStatus: Int = 0
    var wxAlias: String? = null
    var unionid: String? = null

    /** The name to greet the user with: the user name, else the phone number. */
    val showName: String?
        @JSONField(serialize = false)
        get() = if (userName.isNullOrBlank()) mobile else userName

    val isBindPhone: Boolean
        @JSONField(serialize = false)
        get() = !mobile.isNullOrBlank()

    val isWalletBinging: Boolean
        @JSONField(serialize = false)
        get() = walletStatus == 1

    val isWalletOpened: Boolean
        @JSONField(serialize = false)
        get() = walletStatus == 2

    val isWalletDisabled: Boolean
        @JSONField(serialize = false)
        get() = walletStatus == 3
}
