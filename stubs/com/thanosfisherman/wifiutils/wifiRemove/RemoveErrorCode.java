/* Stand-in for the WifiUtils fork's (com.thanosfisherman.wifiutils, not served) remove error codes. */
package com.thanosfisherman.wifiutils.wifiRemove;

public enum RemoveErrorCode {
    /** No configured network has the SSID. */
    COULD_NOT_GET_WIFI_MANAGER,
    /** The system refused to remove the network (not created by this app, or API 29+). */
    COULD_NOT_REMOVE
}
