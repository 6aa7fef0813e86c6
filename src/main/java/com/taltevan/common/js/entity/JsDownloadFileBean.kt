/*
 * Request data of the downloadFile bridge method: the file address, its type (1 = video, the only
 * type downloaded so far) and the title shown in the system download list.
 */
package com.taltevan.common.js.entity

class JsDownloadFileBean {
    var url: String? = null
    var type: Int = 0
    var title: String? = null
}
