/*
 * The latest-version answer of the update service: which version is out, where its APK is, the
 * APK's MD5 for checking the download, whether the update is forced (1) and what changed.
 */
package com.taltevan.update.entity

data class UpdateInfo(
    val versionCode: Int = 0,
    val versionName: String? = null,
    val apkUrl: String? = null,
    val md5: String? = null,
    /** 1 强制更新, 0 可选更新 */
    val isForce: Int? = 0,
    val updateContent: String? = null
) {
    fun isForceUpdate(): Boolean = isForce == 1
}
