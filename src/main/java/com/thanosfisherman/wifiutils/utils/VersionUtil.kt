/*
 * Android version helpers for Wi‑Fi settings: one reports whether the device runs API 29 (Q) or
 * newer, the other builds the Wi‑Fi settings panel intent that exists only from that level.
 */
package com.thanosfisherman.wifiutils.utils

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.provider.Settings

import androidx.annotation.RequiresApi

object VersionUtil {
    @RequiresApi(Build.VERSION_CODES.Q)
    fun  getPanelIntent() : Intent{
        return  Intent(Settings.Panel.ACTION_WIFI)
    }

    @SuppressLint("AnnotateVersionCheck")
    fun is29AndAbove() : Boolean{
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }
}
