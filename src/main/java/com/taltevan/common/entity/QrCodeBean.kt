/*
 * Holds a paged patient list with a QR code, tip and tags; every field has a default, so it can be
 * built with no arguments.
 */
package com.taltevan.common.entity

import com.alibaba.fastjson.annotation.JSONField

data class QrCodeBean(
    @JSONField(name = "limit")
    val limit: Int = 0,
    @JSONField(name = "page")
    val page: Int = 0,
    @JSONField(name = "patientList")
    val patientList: List<Patient> = listOf(),
    @JSONField(name = "qrcode")
    val qrcode: String = "",
    @JSONField(name = "tip")
    val tip: String = "",
    @JSONField(name = "tags")
    val tags: List<Tag> = listOf()
)
