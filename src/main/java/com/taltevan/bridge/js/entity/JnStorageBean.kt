/*
 * Request data of the web storage bridge methods: the key of the entry and, for a set, the string
 * value to store under it.
 */
package com.taltevan.bridge.js.entity

class JnStorageBean {
    var key: String? = null
    var value: String? = null
}
