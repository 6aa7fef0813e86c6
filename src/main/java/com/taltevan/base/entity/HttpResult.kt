/*
 * The clinic backend's reply envelope {code, msg, success, data[, sign]}. success tells whether
 * data holds the payload; otherwise code and msg say what went wrong. sign is present only when
 * data arrives encrypted (ResponseConverter checks it against the MD5 of the decrypted data).
 */
package com.taltevan.base.entity

import java.io.Serializable

class HttpResult<T> : Serializable {
    var code: String? = null
    var msg: String? = null
    var success: Boolean = false
    var sign: String? = null
    var data: T? = null

    override fun toString(): String {
        return "HttpResult(code=$code, msg=$msg, success=$success, data=$data)"
    }
}
