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
     * An int overload beside the compiler-generated valueOf(String); any input other than 0 or 1
     * yields UNKnow.
     */
    public static ProbeLinkTypeEnum valueOf(int value) {
        switch (value) {
            case 0:
                return USBProbe;
            case 1:
                return WIFIProbe;
            default:
                return UNKnow;
        }
    }
}
