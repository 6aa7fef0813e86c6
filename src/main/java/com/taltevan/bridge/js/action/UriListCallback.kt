/*
 * Result of JsActionCallback.pickImages: the picked content URIs and their file paths, in the same
 * order.
 */
package com.taltevan.bridge.js.action

import android.net.Uri

interface UriListCallback {
    fun onResult(uriList: List<Uri>, paths: List<String>)
}
