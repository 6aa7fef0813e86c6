/*
 * Result of a permission request made through JsActionCallback.requestPermissions: true only when
 * every requested permission was granted.
 */
package com.taltevan.bridge.js.action

interface PermissionCallback {
    fun onPermissionResult(isAllPassed: Boolean)
}
