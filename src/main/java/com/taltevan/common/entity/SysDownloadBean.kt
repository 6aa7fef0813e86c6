/*
 * One download queued by SysDownloadUtils: its name and source URL, the local file path, the
 * DownloadManager id, and whether the system reported it finished.
 */
package com.taltevan.common.entity

class SysDownloadBean {
    var name: String? = null
    var url: String? = null
    var downloadPath: String? = null
    var downloadId: Long = -1
    var finished: Boolean = false
}
