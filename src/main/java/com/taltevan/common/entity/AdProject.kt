/*
 * Jump target of an ad or push that opens a project: its id and status (1 = ended). Read from
 * the jumpAddress JSON.
 */
package com.taltevan.common.entity

data class AdProject(
    var id: String? = null,
    var status: Int = 0
)
