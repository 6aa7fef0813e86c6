/*
 * A patient label (group) of the clinic and how many patients carry it.
 */
package com.taltevan.working.entity

import java.io.Serializable

class LabelBean : Serializable {
    var id: String? = null
    var name: String? = null
    var count: Int = 0
    var isSelected: Boolean = false
}
