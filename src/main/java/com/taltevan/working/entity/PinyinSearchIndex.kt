/*
 * A search hit in the A-Z patient list: the matching row and the [start, end) range of the match
 * in the text that was searched (0, 0 when the row matched by label rather than by text).
 */
package com.taltevan.working.entity

import app.date.Logger
import com.taltevan.common.entity.PatientBean

data class PinyinSearchIndex(
    val item: AZItemEntity<PatientBean>,
    val start: Int,
    val end: Int
) {
    /** Writes the hit (name and range) to the debug log. */
    fun log() {
        Logger.d("PinyinSearchIndex", "hit ${item.value?.userName} [$start, $end)")
    }
}
