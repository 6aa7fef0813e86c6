/*
 * This app's own facts for request bodies and permission prompts: name, version name, channel
 * (the UMENG_CHANNEL meta-data), phone model and Android version, manifest meta-data lookups, and
 * opening the system's app-details settings page. The Context comes from BaseModuleImpl; without
 * one the values are empty strings.
 */
package app.date

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings as SystemSettings
import com.taltevan.base.BaseModuleImpl

object AppInfo {
    private const val DEFAULT_CHANNEL = "official"

    private val context: Context?
        get() = BaseModuleImpl.getInstance2().context

    /** Reached as AppInfo.settings.appName. */
    object Settings {
        val appName: String
            get() = AppInfo.getAppName()
    }

    val settings: Settings
        get() = Settings

    /** Version name of the installed package, e.g. "3.2.1". */
    val versionName: String?
        get() {
            val ctx = context ?: return ""
            return try {
                ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                ""
            }
        }

    val version: String?
        get() = versionName

    val channel: String
        get() = context?.let { getMetaData(it, "UMENG_CHANNEL") }?.takeIf { it.isNotEmpty() } ?: DEFAULT_CHANNEL

    /** Phone model, e.g. "Pixel 6". */
    val phoneModel: String?
        get() = Build.MODEL ?: ""

    /** Android release, e.g. "12". */
    val androidVersion: String?
        get() = Build.VERSION.RELEASE ?: ""

    fun getAppName(): String {
        val ctx = context ?: return ""
        return try {
            ctx.applicationInfo.loadLabel(ctx.packageManager).toString()
        } catch (e: Exception) {
            ""
        }
    }

    fun appName(): String = getAppName()

    fun getApplicationName(): String = getAppName()

    /** "name version", e.g. "App 3.2.1". */
    fun getNameVersion(): String = getAppName() + " " + (versionName ?: "")

    /** A String (or other value, as text) from the application's manifest meta-data, or "". */
    fun getMetaData(context: Context?, key: String): String {
        context ?: return ""
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.get(key)?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /** Opens this app's details page in the system settings, where permissions are granted. */
    fun openAppSettings() {
        val ctx = context ?: return
        val intent = Intent(SystemSettings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", ctx.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            ctx.startActivity(intent)
        } catch (e: Exception) {
            Logger.error("openAppSettings: ${e.message}")
        }
    }

    fun openPermissionSettings() = openAppSettings()
}
