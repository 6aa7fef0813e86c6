/*
 * Request data of the saveImageToShare bridge method: text to copy, and the images to save,
 * either as Base64 data or as network addresses.
 */
package com.taltevan.common.entity

class JnSaveToShareBean {
    var content: String? = null
    var imageBase64: List<String>? = null
    var images: List<String>? = null
}
