/*
 * Maps each probe mode constant to a fixed model string. getProbeType returns that string, or an
 * empty string if it were null.
 */
package com.calnero.basemodule.enums;

/**
 * 探头模式的number
 */
public enum ProbeModeNumberEnum {

    /**
     * 线性探头-
     */
    LINEPROBE("UL10-5E"),
    /**
     * 颈动脉探头
     */
    STORKPROBE("L4-12");

    private String probeType;

    ProbeModeNumberEnum(String probeType) {
        this.probeType = probeType;
    }

    public String getProbeType() {
        return null == probeType ? "" : probeType;
    }
}
