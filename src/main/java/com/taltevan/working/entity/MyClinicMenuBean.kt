/*
 * A switchable row of the "my clinic" menu: its icon, title and description, and the clinic's
 * setting behind the switch.
 */
package com.taltevan.working.entity

import androidx.annotation.DrawableRes
import java.io.Serializable

class MyClinicMenuBean(
    @DrawableRes var icon: Int,
    var title: String,
    var desc: String,
    var setting: ClinicCustomSettingBean
) : Serializable
