/*
 * Requests coarse and fine location permission for BindDeviceActivity and reports the outcome
 * through its granted, rationale and denied callbacks. requestLocationPermissions either reports
 * at once, asks for a rationale, or sends the system request with code 0;
 * onRequestPermissionsResult finishes that request.
 */
package com.calnero.mzt.mvp.ui.activity

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val allPermissionsRequestCode = 0
private val locationPermissions = arrayOf(
  Manifest.permission.ACCESS_COARSE_LOCATION,
  Manifest.permission.ACCESS_FINE_LOCATION,
)

fun BindDeviceActivity.requestLocationPermissions() {
  if (PermissionUtils.hasSelfPermissions(this, *locationPermissions)) {
    onLocationPermissionsGranted()
    return
  }

  if (PermissionUtils.shouldShowRequestPermissionRationale(this, *locationPermissions)) {
    onLocationRationaleRequired(LocationPermissionRequest(this))
    return
  }

  ActivityCompat.requestPermissions(this, locationPermissions, allPermissionsRequestCode)
}

fun BindDeviceActivity.onRequestPermissionsResult(
  requestCode: Int,
  grantResults: IntArray,
) {
  // Results for other request codes are ignored.
  when (requestCode) {
    allPermissionsRequestCode -> {
      if (PermissionUtils.verifyPermissions(*grantResults)) {
        onLocationPermissionsGranted()
      } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *locationPermissions)) {
        onLocationPermissionsDenied()
      } else {
        onLocationRationaleDenied()
      }
    }
  }
}
