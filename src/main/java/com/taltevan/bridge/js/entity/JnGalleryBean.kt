/*
 * Request data of the image-picking bridge methods: how many images, whether to crop (then one
 * image of width x height), and which module the upload is for.
 */
package com.taltevan.bridge.js.entity

class JnGalleryBean {
    var count: Int = 1
    var isCut: Boolean = false
    var width: Int = 0
    var height: Int = 0
    var sourceModules: String? = null
}
