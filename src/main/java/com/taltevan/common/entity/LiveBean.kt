/*
 * A clinic live stream as the server (or a web page) describes it: its id and status (1 live,
 * 2 ...), where it is watched (terminalType 1 a WeChat mini program with miniProgramAppId, 2 an
 * outside link) and the link or mini program path. H5Navigator.dispatchLiveAction opens it.
 */
package com.taltevan.common.entity

import java.io.Serializable

class LiveBean : Serializable {
    var id: Long = 0
    var title: String? = null
    var liveStatus: Int = 0
    var terminalType: Int? = null
    var miniProgramAppId: String? = null
    var jumpLink: String? = null
}
