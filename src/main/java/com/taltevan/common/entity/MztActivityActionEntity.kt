/*
 * The action matched to text found on the clipboard (common/getClipKeybordContent).
 */
package com.taltevan.common.entity

import java.io.Serializable

class MztActivityActionEntity : Serializable {
    var type: Int = 0
    var url: String? = null
}
