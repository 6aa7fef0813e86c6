/* Stand-in for the WifiUtils fork's (com.thanosfisherman.wifiutils, not served) connect result listener. */
package com.thanosfisherman.wifiutils.wifiConnect;

import androidx.annotation.NonNull;

public interface ConnectionSuccessListener {
    /** Joined the network; ssid as the system reports it (may carry double quotes). */
    void success(@NonNull String ssid);

    void failed(@NonNull ConnectionErrorCode errorCode);
}
