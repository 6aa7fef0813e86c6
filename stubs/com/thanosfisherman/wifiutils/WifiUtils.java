/*
 * Stand-in for the Wi-Fi helper library com.thanosfisherman.wifiutils (a fork with connectWithCap,
 * getConnectWifiSsid, isSupport5GHZ and failed(ssid, code) on remove; not served). It does the real
 * work on the system WifiManager: withContext(context) gives a builder; scanWifi(listener).start()
 * starts a scan and hands over the results when the system reports them (or the last known results
 * if a scan can't start or none arrives in 10 s); patternMatch().connectWithCap(ssid, password,
 * capabilities).setTimeout(ms).onConnectionResult(listener).start() adds (or reuses) the network,
 * enables it and watches the connection until it is up or the timeout runs out; disconnect,
 * remove, isWifiEnabled, isSupport5GHZ and getConnectWifiSsid read or change the current state.
 */
package com.thanosfisherman.wifiutils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;
import com.thanosfisherman.wifiutils.wifiDisconnect.DisconnectionSuccessListener;
import com.thanosfisherman.wifiutils.wifiRemove.RemoveErrorCode;
import com.thanosfisherman.wifiutils.wifiRemove.RemoveSuccessListener;
import com.thanosfisherman.wifiutils.wifiScan.ScanResultsListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each builder call stores its argument on this one instance and returns it, so start acts on
 * whatever was set last; a scan's results go out once, from whichever of the scan broadcast or the
 * 10 s timer comes first.
 */
@SuppressLint("MissingPermission")
public final class WifiUtils {

    private static final long POLL_MS = 500;
    private static final long SCAN_WAIT_MS = 10_000;
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private final Context context;
    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ScanResultsListener scanListener;
    private String ssid;
    private String password;
    private String capabilities;
    private boolean patternMatch;
    private long timeoutMs = 30_000;
    private ConnectionSuccessListener connectionListener;

    private WifiUtils(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtils withContext(Context context) {
        return new WifiUtils(context);
    }

    // ---- state ----

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public boolean isSupport5GHZ() {
        return wifiManager != null && wifiManager.is5GHzBandSupported();
    }

    /** The SSID of the network the device is on, without quotes; "" when not connected. */
    public String getConnectWifiSsid() {
        if (wifiManager == null) {
            return "";
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return "";
        }
        String name = strip(info.getSSID());
        return UNKNOWN_SSID.equals(name) ? "" : name;
    }

    // ---- builder ----

    public WifiUtils scanWifi(ScanResultsListener listener) {
        this.scanListener = listener;
        return this;
    }

    /** SSIDs are compared without quotes and case. */
    public WifiUtils patternMatch() {
        this.patternMatch = true;
        return this;
    }

    public WifiUtils connectWithCap(String ssid, String password, String capabilities) {
        this.ssid = ssid;
        this.password = password;
        this.capabilities = capabilities;
        return this;
    }

    public WifiUtils setTimeout(long timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public WifiUtils onConnectionResult(ConnectionSuccessListener listener) {
        this.connectionListener = listener;
        return this;
    }

    /** Runs what the builder was given: a connect when an SSID was set, else a scan. */
    public void start() {
        if (ssid != null) {
            connect();
        } else if (scanListener != null) {
            scan();
        }
    }

    // ---- actions ----

    public void disconnect(DisconnectionSuccessListener listener) {
        boolean ok = wifiManager != null && wifiManager.disconnect();
        if (listener != null) {
            if (ok) {
                listener.success();
            } else {
                listener.failed("disconnect refused");
            }
        }
    }

    /** Removes every configured network with the SSID. */
    public void remove(String ssidToRemove, RemoveSuccessListener listener) {
        if (wifiManager == null) {
            if (listener != null) listener.failed(ssidToRemove, RemoveErrorCode.COULD_NOT_GET_WIFI_MANAGER);
            return;
        }
        boolean removed = false;
        for (WifiConfiguration config : configuredNetworks()) {
            if (sameSsid(config.SSID, ssidToRemove, true)) {
                removed |= wifiManager.removeNetwork(config.networkId);
            }
        }
        if (removed) {
            wifiManager.saveConfiguration();
        }
        if (listener != null) {
            if (removed) {
                listener.success();
            } else {
                listener.failed(ssidToRemove, RemoveErrorCode.COULD_NOT_REMOVE);
            }
        }
    }

    private void scan() {
        final ScanResultsListener listener = scanListener;
        if (wifiManager == null) {
            listener.onScanResults(new ArrayList<>());
            return;
        }
        final boolean[] done = {false};
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                finishScan(this, done, listener);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        boolean started;
        try {
            started = wifiManager.startScan();
        } catch (SecurityException e) {
            started = false;
        }
        if (!started) {
            finishScan(receiver, done, listener);
        } else {
            handler.postDelayed(() -> finishScan(receiver, done, listener), SCAN_WAIT_MS);
        }
    }

    private void finishScan(BroadcastReceiver receiver, boolean[] done, ScanResultsListener listener) {
        synchronized (done) {
            if (done[0]) return;
            done[0] = true;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // already unregistered
        }
        List<ScanResult> results;
        try {
            results = wifiManager.getScanResults();
        } catch (SecurityException e) {
            results = null;
        }
        listener.onScanResults(results != null ? results : new ArrayList<>());
    }

    private void connect() {
        final ConnectionSuccessListener listener = connectionListener;
        if (!isWifiEnabled()) {
            if (listener != null) listener.failed(ConnectionErrorCode.COULD_NOT_ENABLE_WIFI);
            return;
        }
        int netId = -1;
        try {
            netId = wifiManager.addNetwork(buildConfig());
            if (netId == -1) {
                for (WifiConfiguration config : configuredNetworks()) {
                    if (sameSsid(config.SSID, ssid, patternMatch)) {
                        netId = config.networkId;
                        break;
                    }
                }
            }
            if (netId != -1) {
                wifiManager.disconnect();
                if (!wifiManager.enableNetwork(netId, true)) {
                    netId = -1;
                } else {
                    wifiManager.reconnect();
                }
            }
        } catch (SecurityException e) {
            netId = -1;
        }
        if (netId == -1) {
            if (listener != null) listener.failed(ConnectionErrorCode.COULD_NOT_CONNECT);
            return;
        }
        final long deadline = System.currentTimeMillis() + timeoutMs;
        handler.post(new Runnable() {
            @Override
            public void run() {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null && info.getSupplicantState() == SupplicantState.COMPLETED
                        && sameSsid(info.getSSID(), ssid, patternMatch)) {
                    if (listener != null) listener.success(info.getSSID());
                } else if (System.currentTimeMillis() >= deadline) {
                    if (listener != null) listener.failed(ConnectionErrorCode.TIMEOUT_OCCURRED);
                } else {
                    handler.postDelayed(this, POLL_MS);
                }
            }
        });
    }

    private WifiConfiguration buildConfig() {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        String cap = capabilities == null ? "" : capabilities;
        if (cap.contains("WEP")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
        } else if (cap.contains("PSK") || cap.contains("WPA")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            config.preSharedKey = "\"" + password + "\"";
            if (cap.contains("TKIP")) {
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            }
            if (cap.contains("CCMP")) {
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            }
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    private List<WifiConfiguration> configuredNetworks() {
        try {
            List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
            return list != null ? list : Collections.emptyList();
        } catch (SecurityException e) {
            return Collections.emptyList();
        }
    }

    private static boolean sameSsid(String a, String b, boolean loose) {
        if (a == null || b == null) return false;
        return loose ? strip(a).equalsIgnoreCase(strip(b)) : strip(a).equals(strip(b));
    }

    private static String strip(String s) {
        return s.replace("\"", "");
    }
}
