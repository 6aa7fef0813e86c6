/*
 * Request data of the page-opening bridge methods: the address to open and how (openType 1 opens
 * it with the title bar and without the token; anything else opens it as a normal web page).
 */
package com.taltevan.bridge.js.entity

class JnPageBean {
    var url: String? = null
    var openType: Int? = null
}
