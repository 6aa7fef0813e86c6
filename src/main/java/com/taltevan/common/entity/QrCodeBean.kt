/*
 * Holds a paged patient list with a QR code, tip and tags; every field has a default, so it can be
 * built with no arguments.
 */
package com.taltevan.common.entity

import b0.b_2

data class QrCodeBean(
    @b_2(name = "limit")
    val limit: Int = 0,
    @b_2(name = "page")
    val page: Int = 0,
    @b_2(name = "patientList")
    val patientList: List<Patient> = listOf(),
    @b_2(name = "qrcode")
    val qrcode: String = "",
    @b_2(name = "tip")
    val tip: String = "",
    @b_2(name = "tags")
    val tags: List<Tag> = listOf()
)
