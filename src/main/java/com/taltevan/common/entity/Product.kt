/*
 * One check product (a body region programme) with its numeric id and display name, as listed in
 * the body-region map and in the check record filter.
 */
package com.taltevan.common.entity

data class Product(
    var ID: Int = 0,
    var name: String = ""
)
