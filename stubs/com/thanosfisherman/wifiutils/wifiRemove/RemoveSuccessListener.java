/* Stand-in for the WifiUtils fork's (com.thanosfisherman.wifiutils, not served) remove result listener. */
package com.thanosfisherman.wifiutils.wifiRemove;

import androidx.annotation.NonNull;

public interface RemoveSuccessListener {
    void success();

    /** The fork passes the SSID that could not be removed. */
    void failed(String ssid, @NonNull RemoveErrorCode errorCode);
}
