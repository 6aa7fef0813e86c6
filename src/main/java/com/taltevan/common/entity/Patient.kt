/*
 * One patient row of the QR code page list: id and name.
 */
package com.taltevan.common.entity

data class Patient(
    var id: String = "",
    var name: String = ""
)
