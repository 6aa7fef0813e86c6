/*
 * Recognises probe Wi-Fi networks by SSID prefix and derives their brand, model, security
 * capabilities and password from the name. isCalneroProbe combines the three prefix checks. It
 * filters scan results and decides whether disconnectProbeWifi acts. Brand, model and password
 * lookups fall back to the UnKnow enum entry or an empty string, and every prefix test first
 * strips double quotes from the name. Connecting and removing go through the WifiUtils library.
 */
package com.calnero.basemodule.utils;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.calnero.baseprobe.ProbeModelEnum;
import com.thanosfisherman.wifiutils.WifiUtils;
import com.thanosfisherman.wifiutils.wifiRemove.RemoveSuccessListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class WifiProbeSsidUtils {

    public static void disConnectProbeWifi(Context context, RemoveSuccessListener listener) {

        // No SSID means nothing to do. A network that is not a probe is left connected, and only
        // probe networks are disconnected and then have their saved configuration removed.
        String ssidName = WifiUtils.withContext(context)
                .getConnectWifiSsid();
        if (TextUtils.isEmpty(ssidName)) {
            return;
        }
        if (isCalneroProbe(ssidName)) {
            //断开连接
            WifiUtils.withContext(context).disconnect(null);
            //删除wifi配置
            WifiUtils.withContext(context).remove(ssidName, listener);
        }
    }

    public static String getMyTechDoubleModeProbePassword(String ssidName) {
        //截取最后七位
        String passwordPrefix = "wxp";
        // The name needs at least 7 characters, or substring throws. It must also be unquoted, or
        // a trailing quote would become part of the password. For example, 'SX-12345AB' gives
        // 'wxp12345ab'.
        String passWDAfter = ssidName.substring(ssidName.length() - 7);
        String passWD = passwordPrefix + passWDAfter;
        return passWD.toLowerCase();
    }

    /**
     * 获取MyTech Single Mode Probe 密码
     *
     * @param ssidName ssid name
     * @return 密码
     */
    public static String getMyTechSingleModeProbePassword(String ssidName) {
        //截取最后七位
        String passwordPrefix = "ulc";
        // Same scheme with a different prefix, e.g. 'UL-12345AB' gives 'ulc12345ab'.
        String passWDAfter = ssidName.substring(ssidName.length() - 7);
        String passWD = passwordPrefix + passWDAfter;
        return passWD.toLowerCase();
    }

    public static String getProbeBrand(String ssidName) {
        if (isMyTechSingleModeProbe(ssidName)) {
            return ProbeModelEnum.MyTechSingleProbe.getProbeBrand();
        } else if (isMyTechDoubleModeProbe(ssidName)) {
            return ProbeModelEnum.MyTechDoubleProbe.getProbeBrand();
        } else if (isRamzedDoubleModeProbe(ssidName)) {
            return ProbeModelEnum.RamzedProbe.getProbeBrand();
        } else {
            return ProbeModelEnum.UnKnow.getProbeBrand();
        }
    }

    public static String getProbeModel(String ssidName) {
        if (isMyTechSingleModeProbe(ssidName)) {
            return ProbeModelEnum.MyTechSingleProbe.getProbeModel();
        } else if (isMyTechDoubleModeProbe(ssidName)) {
            return ProbeModelEnum.MyTechDoubleProbe.getProbeModel();
        } else if (isRamzedDoubleModeProbe(ssidName)) {
            return ProbeModelEnum.RamzedProbe.getProbeModel();
        } else {
            return ProbeModelEnum.UnKnow.getProbeModel();
        }
    }

    public static List<ScanResult> getProbeScanResults(List<ScanResult> originList) {
        Map<String, ScanResult> map = new HashMap<>();
        //只保留探头wifi，同名的只保留第一个，其他的忽略
        for (ScanResult scanResult : originList) {
            // Scan SSIDs may carry quotes, so the unquoted name is used as the key. The first
            // result for each name is kept, and HashMap leaves the order of the returned list
            // unspecified.
            String handleSsid = scanResult.SSID.replace("\"", "");
            if (isCalneroProbe(handleSsid)) {
                if (!map.containsKey(handleSsid)) {
                    map.put(handleSsid, scanResult);
                }
            }
        }

        return new ArrayList<>(map.values());
    }

    public static String getProbeWifiCapabilities(String ssidName) {
        if (isMyTechModeProbe(ssidName)) {
            // MyTech probes get TKIP; Ramzed probes and any other name get CCMP.
            return "[WPA2-PSK-TKIP][RSN-PSK-TKIP][WPA-PSK-TKIP][ESS]";
        } else if (isRamzedDoubleModeProbe(ssidName)) {
            return "[WPA2-PSK-CCMP][RSN-PSK-CCMP][WPA-PSK-CCMP][ESS]";
        }
        return "[WPA2-PSK-CCMP][RSN-PSK-CCMP][WPA-PSK-CCMP][ESS]";
    }

    /**
     * 根据名字获取密码
     *
     * @param ssidName wifiName
     * @return 密码
     */
    public static String getProbeWifiPassWord(String ssidName) {
        if (isMyTechDoubleModeProbe(ssidName)) {
            return getMyTechDoubleModeProbePassword(ssidName);
        } else if (isMyTechSingleModeProbe(ssidName)) {
            return getMyTechSingleModeProbePassword(ssidName);
        } else if (isRamzedDoubleModeProbe(ssidName)) {
            return getRamzedDoubleProbePassword(ssidName);
        } else {
            return "";
        }
    }

    public static String getWifiNameFromSSID(String ssid) {
        // Removes every double quote, not only a surrounding pair.
        return ssid.replace("\"", "");
    }

    public static boolean isMyTechDoubleModeProbe(String ssidName) {
        // The prefix test is case-sensitive, so 'sx-' does not match.
        return ssidName.replace("\"", "")
                .startsWith("SX-");
    }

    public static boolean isMyTechModeProbe(String ssidName) {
        return isMyTechDoubleModeProbe(ssidName) || isMyTechSingleModeProbe(ssidName);
    }

    public static boolean isMyTechSingleModeProbe(String ssidName) {
        return ssidName.replace("\"", "")
                .startsWith("UL-");
    }

    public static boolean isRamzedDoubleModeProbe(String ssidName) {
        // No hyphen follows 'WD', so any name starting with those two letters matches.
        return ssidName.replace("\"", "")
                .startsWith("WD");
    }

    public static boolean isCalneroProbe(String ssidName) {
        return isMyTechDoubleModeProbe(ssidName) || isMyTechSingleModeProbe(ssidName) || isRamzedDoubleModeProbe(ssidName);
    }

    public static void openWifi(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    public static String getRamzedDoubleProbePassword(String ssidName) {
        // Returns the same value for every Ramzed probe; the SSID is not read.
        return "12345678";
    }


}
