/*
 * The clinic's WeChat mini program state as stored by AppConfig (the user's miniProgramStatus):
 * 0 not opened yet, 1 opened, 2 disabled, 3 in arrears (expired). Each flag tests one code.
 */
package com.taltevan.common.entity

class WxMiniOpenStatus(val status: Int) {
    val isNotOpen: Boolean
        get() = status == 0
    val isOpened: Boolean
        get() = status == 1
    val isDisable: Boolean
        get() = status == 2
    val isArrearage: Boolean
        get() = status == 3
}
