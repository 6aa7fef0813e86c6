/*
 * Maps the integer probe layout codes 0x00 and 0x01 to enum constants and back.
 */
package com.calnero.baseprobe;

public enum ProbeStructTypeEnum {
    LineProbe(0x00),            // 线阵
    ConvexProbe(0x01);          // 凸阵

    private int mProbeType;

    ProbeStructTypeEnum(int probeType) {
        mProbeType = probeType;
    }

    public int value() {
        return mProbeType;
    }

    public static ProbeStructTypeEnum valueOf(int value) {
        switch (value) {
            case 0x00:
                return LineProbe;
            case 0x01:
                return ConvexProbe;
        }
        // Any other code, such as 2 or -1, falls back to LineProbe rather than failing.
        return LineProbe;
    }
}
