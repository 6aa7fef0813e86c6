/*
 * A patient label (group) of the clinic: its name, how many patients carry it, and whether it is a
 * label the system gives (which the clinic cannot delete).
 */
package com.taltevan.working.entity

import java.io.Serializable

class LabelBean(var name: String = "") : Serializable {
    var id: String? = null
    var count: Int = 0
    var isSelected: Boolean = false
    var isSysLabel: Boolean = false
}
