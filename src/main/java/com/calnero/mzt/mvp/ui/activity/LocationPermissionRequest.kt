/*
 * The pending location-permission request that BindDevicePermissions hands to
 * BindDeviceActivity.onLocationRationaleRequired after the user once refused: proceed asks the
 * system again (request code 0, answered in BindDeviceActivity.onRequestPermissionsResult), cancel
 * reports onLocationRationaleDenied. The activity is held weakly, so a closed screen gets nothing.
 */
package com.calnero.mzt.mvp.ui.activity

import android.Manifest
import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference

class LocationPermissionRequest(target: BindDeviceActivity) {
    private val weakTarget = WeakReference(target)

    fun proceed() {
        val target = weakTarget.get() ?: return
        // Same permissions and request code as requestLocationPermissions uses.
        ActivityCompat.requestPermissions(
            target,
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            0
        )
    }

    fun cancel() {
        val target = weakTarget.get() ?: return
        target.onLocationRationaleDenied()
    }
}
