/*
 * Small helpers for screens: isAndroidQ tells whether the device runs Android 10 (Q) or later,
 * where picked media must be read through their sandbox copies; callPhone opens the dialer with a
 * number filled in (the user still presses call, so no phone permission is needed).
 */
package com.taltevan.common.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build

object ActivityUtils {

    fun isAndroidQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /** Opens the dialer with tel filled in; a blank number or a device without a dialer does nothing. */
    fun callPhone(activity: Activity, tel: String?) {
        if (tel.isNullOrBlank()) return
        try {
            activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$tel")))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
