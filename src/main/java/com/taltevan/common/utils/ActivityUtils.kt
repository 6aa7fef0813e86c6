/*
 * Small helpers for screens: isAndroidQ tells whether the device runs Android 10 (Q) or later,
 * where picked media must be read through their sandbox copies; callPhone opens the dialer with a
 * number filled in (the user still presses call, so no phone permission is needed); hideKeyboard
 * closes the soft keyboard of a screen.
 */
package com.taltevan.common.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.inputmethod.InputMethodManager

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

    /** Hides the soft keyboard shown for the activity's focused view (or its window). */
    fun hideKeyboard(activity: Activity?) {
        if (activity == null) return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
