/*
 * Callback contract with a single operation asking the host to restart the app.
 */
package com.calnero.allprobe

import androidx.annotation.Keep

@Keep
interface ScanningEventCallback {
    fun rebootApp()
}
