/*
 * Tracks the device's network connectivity and current Wi-Fi for the app. One shared instance,
 * reached through getInstance, looks up the connectivity and Wi-Fi system services once from the
 * application context. registerNetworkCallback installs a single system callback for
 * internet-capable networks and forwards each network's availability or loss to one listener.
 * unregisterNetworkCallback removes that callback, and calling register again replaces the earlier
 * one, so at most one is held at a time.
 */
package com.calnero.basemodule.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;

import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.utils.WifiProbeSsidUtils;

import app.utils.LogUtil;

public class NetworkMonitorUtil {

    /**
     * Read from BaseApp when the singleton is first built, so BaseApp.getInstance must already
     * return a live context by the first getInstance call.
     */
    private Context mContext = BaseApp.getInstance();
    private ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    private WifiManager mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    private NetworkChangeListener mNetworkChangeListener;
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    /**
     * Holder idiom: the JVM creates INSTANCE once, and thread-safely, when Holder is first
     * touched by getInstance.
     */
    public static class Holder {
        public static NetworkMonitorUtil INSTANCE = new NetworkMonitorUtil();

        private Holder() {
        }
    }

    public interface NetworkChangeListener {
        void onNetworkChange(Network network, boolean isConnected);
    }

    public static NetworkMonitorUtil getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Strips the double quotes Android puts around a readable SSID, so a raw value of "Lab" in
     * quotes comes back as Lab.
     */
    public String getConnectWifi() {
        return mWifiManager.getConnectionInfo()
                .getSSID().replace("\"", "");
    }

    public ConnectivityManager getConnectivityManager() {
        return mConnectivityManager;
    }

    public boolean isCalneRoProbe() {
        String wifiName = mWifiManager.getConnectionInfo()
                .getSSID().replace("\"", "");
        return WifiProbeSsidUtils.isCalneroProbe(wifiName);
    }


    public void registerNetworkCallback(NetworkChangeListener listener) {
        if (mNetworkCallback != null) {
            unregisterNetworkCallback();
        }
        mNetworkChangeListener = listener;
        // The callback reads mNetworkChangeListener when each event fires instead of capturing the
        // listener argument, so a later change to that field takes effect without re-registering.
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                NetworkChangeListener changeListener = mNetworkChangeListener;
                if (changeListener != null) {
                    changeListener.onNetworkChange(network, true);
                }
            }

            @Override
            public void onLost(Network network) {
                NetworkChangeListener changeListener = mNetworkChangeListener;
                if (changeListener != null) {
                    changeListener.onNetworkChange(network, false);
                }
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {

            }
        };

        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();

        // A failed registration is only logged, and mNetworkCallback stays set, so a later
        // unregister still tries to remove it and logs that failure too.
        try {
            mConnectivityManager.registerNetworkCallback(request, mNetworkCallback);
        } catch (Exception e) {
            LogUtil.e("registerNetworkCallback e = " + e.getLocalizedMessage());
        }
    }

    public void unregisterNetworkCallback() {
        if (mConnectivityManager != null && mNetworkCallback != null) {
            try {
                mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            } catch (Exception e) {
                LogUtil.e("unregisterNetworkCallback e = " + e.getLocalizedMessage());
            }
            // Cleared so the next register call skips its unregister step; the listener field is
            // cleared as well.
            mNetworkCallback = null;
            mNetworkChangeListener = null;
        }
    }
}
