/*
 * Holds the page-close flag; only the value 1 means close.
 */
package com.taltevan.bridge.js.entity

open class JnBaseBean{
    private var closePage: Int = 0

    fun isClosePage(): Boolean {
        return 1 == closePage
    }
}
