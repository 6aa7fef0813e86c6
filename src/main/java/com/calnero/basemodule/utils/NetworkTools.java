/*
 * Network state helpers: whether mobile data or Wi-Fi is usable, and a short name of the current
 * connection type ("WIFI", "MOBILE", "ETHERNET", "NONE") for log fields.
 */
package com.calnero.basemodule.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkTools {

    private static ConnectivityManager connectivity(Context context) {
        if (context == null) {
            return null;
        }
        return (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** True when a mobile-data connection is up. */
    public static boolean isMobileNetworkEnabled(Context context) {
        ConnectivityManager cm = connectivity(context);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isConnected();
    }

    /** True when Wi-Fi is switched on. */
    public static boolean isWifiNetworkEnable(Context context) {
        if (context == null) {
            return false;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    /** Name of the active connection type, or "NONE" without one. */
    public static String getNetworkState(Context context) {
        ConnectivityManager cm = connectivity(context);
        if (cm == null) {
            return "NONE";
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            default:
                return info.getTypeName();
        }
    }
}
