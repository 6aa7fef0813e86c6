/*
 * Request data of the copy-text bridge method: the text to put on the clipboard.
 */
package com.taltevan.bridge.js.entity

class JnCopyTextBean {
    var content: String? = null
}
