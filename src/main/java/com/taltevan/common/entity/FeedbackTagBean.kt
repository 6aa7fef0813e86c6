/*
 * One feedback tag offered in the report feedback dialog: its id, sent back on submit, and the
 * text shown on the tag. Parsed from the tag list the server returns.
 */
package com.taltevan.common.entity

data class FeedbackTagBean(
    var id: Int? = null,
    var content: String? = null
)
