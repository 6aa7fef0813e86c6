/*
 * Tags probes by transport, Wi-Fi or USB, each with an int code returned by value().
 */
package com.calnero.baseprobe;

/**
 * 连接类型，WIFI/USb
 */
public enum ProbeLinkTypeEnum {

    UNKnow(0),
    WIFIProbe(1),
    USBProbe(2);

    private int mProbeType;

    ProbeLinkTypeEnum(int type) {
        mProbeType = type;
    }

    public int value() {
        return mProbeType;
    }

    /**
     * An int overload beside the compiler-generated valueOf(String), the inverse of value(); any
     * input other than 1 or 2 yields UNKnow.
     */
    public static ProbeLinkTypeEnum valueOf(int value) {
        switch (value) {
            case 2:
                return USBProbe;
            case 1:
                return WIFIProbe;
            default:
                return UNKnow;
        }
    }
}
