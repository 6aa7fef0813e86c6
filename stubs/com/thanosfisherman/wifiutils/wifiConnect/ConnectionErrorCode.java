/* Stand-in for the WifiUtils fork's (com.thanosfisherman.wifiutils, not served) connect error codes. */
package com.thanosfisherman.wifiutils.wifiConnect;

public enum ConnectionErrorCode {
    /** The network could not be added to or enabled in the system's configured networks. */
    COULD_NOT_CONNECT,
    /** The password was refused. */
    AUTHENTICATION_ERROR_OCCURRED,
    /** Not connected to the network when the timeout ran out. */
    TIMEOUT_OCCURRED,
    /** Wi-Fi is off or could not be used. */
    COULD_NOT_ENABLE_WIFI,
    /** The user turned the request down (system network request dialog). */
    USER_CANCELLED,
    /** The network was not found in a scan. */
    DID_NOT_FIND_NETWORK_BY_SCANNING
}
