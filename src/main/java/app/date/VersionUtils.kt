/*
 * Reports whether the device runs Android 10 (API 29) or later.
 */
package app.date

import android.os.Build

class VersionUtils {

    companion object {
        fun isAndroidQOrLater(): Boolean {
            return Build.VERSION.SDK_INT > Build.VERSION_CODES.P   //  Q api 29
        }
    }
}
