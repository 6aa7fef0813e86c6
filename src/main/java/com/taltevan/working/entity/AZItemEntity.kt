/*
 * One row of the A-Z patient list: either a letter title row (isTitle, sortLetters = the letter)
 * or a content row carrying its value. sortLetters may also hold comma-separated pinyin keys of
 * the value for searching.
 */
package com.taltevan.working.entity

import java.io.Serializable

class AZItemEntity<T> : Serializable {
    var value: T? = null
    var isTitle: Boolean = false
    var sortLetters: String? = null
}
