/*
 * Holds the directory for downloaded APKs. init must run first: it picks the app's external files
 * directory when storage is mounted, otherwise internal storage. Before that, ApkPath only logs an
 * error and returns null.
 */
package hash

import android.content.Context

private var apkPath: String? = null
private var initialized: Boolean = false

val ApkPath: String?
    get() {
        if (!initialized) {
            error( "apk 存储路径未初始化，请先初始化！")
        }
        return apkPath
    }

/**
 * 初始化
 */
fun init(context: Context?) {
    apkPath = if (isExternalStorageMounted()) {
        try {
            context?.getExternalFilesDir("")?.toString() ?: context?.filesDir?.toString()
        } catch (e: Exception) {
            context?.filesDir?.toString()
        }
    } else {
        context?.filesDir?.toString()
    }
    initialized = apkPath != null
}
