/*
 * Event describing a failed device connection. It carries the WiFi name involved, one of the error
 * codes defined here, a message, and extra detail text.
 */
package com.calnero.basemodule.event;

import androidx.annotation.Keep;

/**
 * Keep tells Android code shrinking not to remove or rename this class, so its public fields keep
 * their names.
 */
@Keep
public class ConnectionEvent extends BaseEvent{

    /**
     *  连接设备被其他用户激活
     */
    public static final int CONNECT_ERROR_BIND_DEVICE_OTHER_USED = 10001;
    /**
     * 激活 和打开的wifi不一致
     */
    public static final int CONNECT_ERROR_BIND_AND_OPEN_DEVICE_UNSAME = 10002;
    /**
     * 连接 没有此设备的wifi  可能wifi被删除
     */
    public static final int CONNECT_ERROR_DELETE_DEVICE_WIFI = 10003;
    /**
     * 连接 设备未开机
     */
    public static final int CONNECT_ERROR_DEVICE_UN_OPEN = 10004;

    /**
     * 连接 通信超时
     */
    public static final int CONNECT_ERROR_TIMEOUT = 10005;

    /**
     * 连接 应用在后台
     */
    public static final int CONNECT_ERROR_BACK_GROUND = 10006;

    /**
     * 用户取消连接
     */
    public static final int CONNECT_ERROR_USER_CANCEL = 10007;

    /**
     * Delegates to the four-argument constructor with an empty errorInfo, so mErrorInfo is never
     * null on this path.
     */
    public ConnectionEvent(String wifiName, int errorCode, String errorMessage) {
        this(wifiName, errorCode, errorMessage, "");
    }

    /**
     * Stores all four values as given. The error code is not checked against the constants above,
     * so any int is accepted.
     */
    public ConnectionEvent(String wifiName, int errorCode, String errorMessage, String errorInfo) {
        this.mWifiName = wifiName;
        this.connectionErrorCode = errorCode;
        this.connectionErrorMessage = errorMessage;
        this.mErrorInfo = errorInfo;
    }

    public int connectionErrorCode;
    public String connectionErrorMessage;

    public String mWifiName;
    public String mErrorInfo;

}
