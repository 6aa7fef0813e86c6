/*
 * Request data of the photoViewer bridge method: the image addresses and the one shown first.
 */
package com.taltevan.common.js.entity

class JnPhotoViewerBean {
    var photos: List<String>? = null
    var position: Int = 0
}
