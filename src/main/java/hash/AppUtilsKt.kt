/*
 * Helpers that read this app's own package data and device state, and hand an APK Uri to the
 * system installer. Each takes a nullable Context and falls back to a fixed string, null or doing
 * nothing when it is null.
 */
package hash

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment

/*获取应用版本号*/
fun getVersionName(context: Context?): String {
    // With no context this gives "1", which has no "v" prefix, unlike the "v" plus versionName
    // result.
    return if (context == null) {
        "1"
    } else {
        "v" + context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
}

fun getMetaData(context: Context?, metaDataName: String): String? {
    try {
        context?.let {
            val info = it.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val bundle = info.metaData
            // Gives null when the manifest has no meta-data bundle or lacks the key.
            if (bundle != null && bundle.containsKey(metaDataName)) {
                return bundle.getString(metaDataName)
            }
        }
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return null
}

fun getPackageInfo(context: Context?): PackageInfo? {
    try {
        context?.let {
            return context.packageManager.getPackageInfo(context.packageName, 0)
        }
    } catch (e: PackageManager.NameNotFoundException) {
        // This calls the package's own logger, which only logs when open is set, so control falls
        // through to return null.
        error(e.message!!)
    }
    return null
}

/**
 * 获取sd卡状态
 */
fun isExternalStorageMounted(): Boolean {
    val state = Environment.getExternalStorageState()
    return state != null && state == Environment.MEDIA_MOUNTED
}

/**
 * 安装apk
 */
fun installApk(context: Context?, data: Uri) {
    context?.let {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(data, "application/vnd.android.package-archive")
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets it
        // open a content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        it.startActivity(intent)
    }
}
