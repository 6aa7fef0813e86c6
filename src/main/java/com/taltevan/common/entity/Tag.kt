/*
 * One patient tag of the QR code page: id and name.
 */
package com.taltevan.common.entity

data class Tag(
    var id: String = "",
    var name: String = ""
)
