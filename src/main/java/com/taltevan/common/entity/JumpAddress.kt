/*
 * Generic jump target of an ad or push: the id of the page to open. Read from the jumpAddress
 * JSON.
 */
package com.taltevan.common.entity

data class JumpAddress(
    var id: String? = null
)
