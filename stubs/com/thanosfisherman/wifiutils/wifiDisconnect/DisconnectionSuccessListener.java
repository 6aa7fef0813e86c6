/* Stand-in for WifiUtils' (com.thanosfisherman.wifiutils, not served) disconnect result listener. */
package com.thanosfisherman.wifiutils.wifiDisconnect;

public interface DisconnectionSuccessListener {
    void success();

    void failed(String reason);
}
