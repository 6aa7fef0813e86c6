/*
 * Why a probe's initialisation failed, each with the int code returned by value(); the code is
 * the notification type ProbeReporter.report sends (2 taken by another device, 4 connection
 * timed out, 5 connection lost, anything else a general initialisation failure).
 */
package com.calnero.baseprobe;

public enum ProbeInitStateEnum {

    InitError(1),
    InitByOthers(2),
    InitTimeOut(4),
    LostConnect(5);

    private final int mState;

    ProbeInitStateEnum(int state) {
        mState = state;
    }

    public int value() {
        return mState;
    }
}
