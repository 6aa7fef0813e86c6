/*
 * One health-map entry of a body region, shown as a selectable chip by its description.
 */
package com.taltevan.common.entity

data class HealthMap(
    var des: String = ""
)
