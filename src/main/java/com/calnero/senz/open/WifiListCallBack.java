/*
 * Receives probe-filtered Wi-Fi scan results from getWifiList.
 */
package com.calnero.senz.open;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * 返回周边热点
 */
public interface WifiListCallBack {
    void resultData(List<ScanResult> list);
}
