/*
 * Callbacks a connection flow reports through: success, failure with its event, and two follow-up
 * choices for the user.
 */
package com.calnero.senz.connect;

import androidx.annotation.Keep;

import com.calnero.basemodule.event.ConnectionEvent;

/**
 * 连接结果回调监听
 */
@Keep
public interface ConnectEventListener {
    void connectSuccess();

    void connectFailed(ConnectionEvent connectionEvent);

    //  联系客服
    void contactServicer();

    //  继续检查
    void continueCheck();
}
