/*
 * One switchable item of the clinic's custom menu (e.g. "在线预约"): its title and whether it is
 * on (switchSign 1) or off (0). openSign is the same switch as a Boolean.
 */
package com.taltevan.working.entity

import java.io.Serializable

class ClinicCustomSettingBean : Serializable {
    var title: String? = null
    var switchSign: Int = 0

    var openSign: Boolean
        get() = switchSign == 1
        set(value) {
            switchSign = if (value) 1 else 0
        }
}
