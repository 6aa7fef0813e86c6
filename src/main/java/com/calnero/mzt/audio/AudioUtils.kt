/*
 * Top-level helpers for the audio package: two checks of the active network, read through the
 * application context's ConnectivityManager, and two converters that turn a count of seconds into
 * a padded clock string or a Chinese 小时/分/秒 label, both capped at 99 hours.
 */
package com.calnero.mzt.audio

import android.content.Context
import android.net.ConnectivityManager
import com.calnero.mzt.MztApplication

/**
 * 网络状态是否可用
 */
fun isNetworkAvailable(): Boolean {
    val context = MztApplication.getContext()
    val connectivityManager =
        context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // activeNetworkInfo is null when no network is connected, and both checks then give false.
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    return activeNetworkInfo != null && activeNetworkInfo.isAvailable
}

/**
 * 网络类型是否为wifi
 */
fun isWifi(): Boolean {
    val context = MztApplication.getContext()
    val connectivityManager =
        context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    return activeNetworkInfo != null && activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI
}

/**
 * 秒转换为播放时间
 *
 * @param time 时间(秒)
 * @return 播放时间(01:01:01)
 */
fun secToTime(time: Int): String {
    var timeStr = ""
    var hour = 0
    var minute = 0
    var second = 0
    // Zero and negative input both give "00:00"; under an hour there is no hour field, e.g. 125
    // gives minute 2, second 5, "02:05".
    if (time <= 0) {
        return "00:00"
    } else {
        minute = time / 60
        if (minute < 60) {
            second = time % 60
            timeStr = unitFormat(minute) + ":" + unitFormat(second)
        } else {
            // e.g. 3725 gives minute 62, hour 1, minute 2, second 5, so "01:02:05"; from 100 hours
            // (360000 s) up the result is fixed.
            hour = minute / 60
            if (hour > 99) {
                return "99:59:59"
            }
            minute = minute % 60
            second = time - hour * 3600 - minute * 60
            timeStr =
                unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second)
        }
    }
    return timeStr
}

/**
 * 转换为两位数
 */
fun unitFormat(i: Int): String {
    // Only 0–9 get a leading zero; negatives and larger values stay as plain digits.
    return if (i >= 0 && i < 10) "0$i" else "" + i
}

/**
 * 秒转换为播放时间
 *
 * @param time 时间(秒)
 * @return 播放时间(1小时01分01秒)
 */
fun secToChineseDuration(time: Int): String {
    var timeStr = ""
    var hour = 0
    var minute = 0
    var second = 0
    if (time <= 0) {
        return "0秒"
    } else {
        minute = time / 60
        if (minute < 60) {
            second = time % 60
            // Units are not padded, e.g. 45 gives "45秒" and 125 gives "2分5秒".
            timeStr = if (minute <= 0) {
                "${second}秒"
            } else {
                "${minute}分${second}秒"
            }

        } else {
            hour = minute / 60
            if (hour > 99) {
                // Past 99 hours this returns the clock-style cap, not a 小时/分/秒 label.
                return "99:59:59"
            }
            minute = minute % 60
            second = time - hour * 3600 - minute * 60
            timeStr = "${hour}小时${minute}分${second}秒"
        }
    }
    return timeStr
}
