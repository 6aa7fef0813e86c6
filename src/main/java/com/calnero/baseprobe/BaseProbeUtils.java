/*
 * Holds, in static fields, the process-wide choice of probe model, imaging mode and probe
 * structure, defaulting to RamzedProbe, Mode_B and LineProbe. Callers set these once a probe is
 * identified and query them through the isCurrent helpers. reset puts all three back to the
 * defaults.
 */
package com.calnero.baseprobe;

public class BaseProbeUtils {

    private static ProbeModelEnum mProbeModel = ProbeModelEnum.RamzedProbe;
    private static ProbeBaseMode mMode = ProbeBaseMode.Mode_B;
    private static ProbeStructTypeEnum mProbeStructType = ProbeStructTypeEnum.LineProbe;

    public static boolean isCurrentHealSonProbe() {
        return mProbeModel == ProbeModelEnum.HealSonProbe;
    }

    /**
     * True for either MyTech model, single or double.
     */
    public static boolean isCurrentMyTechProbe() {
        return mProbeModel == ProbeModelEnum.MyTechSingleProbe
                || mProbeModel == ProbeModelEnum.MyTechDoubleProbe;
    }

    public static boolean isCurrentMyTechSingleProbe() {
        return mProbeModel == ProbeModelEnum.MyTechSingleProbe;
    }

    public static boolean isCurrentRamzedProbe() {
        return mProbeModel == ProbeModelEnum.RamzedProbe;
    }

    public static boolean isCurrentMyTechDoubleProbe() {
        return mProbeModel == ProbeModelEnum.MyTechDoubleProbe;
    }

    /**
     * Delegates to the model's link type, so a null model passed to setProbeModelType makes this
     * method and isCurrentWifiProbe throw NullPointerException.
     */
    public static boolean isCurrentUSBProbe() {
        return mProbeModel.isUSbProbe();
    }

    public static boolean isCurrentWifiProbe() {
        return mProbeModel.isWifiProbe();
    }

    public static ProbeModelEnum getProbeModelType() {
        return mProbeModel;
    }

    public static void setProbeModelType(ProbeModelEnum mProbeModel) {
        BaseProbeUtils.mProbeModel = mProbeModel;
    }

    /**
     * Restores the same values the fields start with, so a reset state matches a freshly loaded
     * class.
     */
    public static void reset() {
        mProbeModel = ProbeModelEnum.RamzedProbe;
        mMode = ProbeBaseMode.Mode_B;
        mProbeStructType = ProbeStructTypeEnum.LineProbe;
    }

    public static ProbeStructTypeEnum getProbeStructType() {
        return mProbeStructType;
    }

    public static void setProbeStructType(ProbeStructTypeEnum mProbeStructType) {
        BaseProbeUtils.mProbeStructType = mProbeStructType;
    }

    public static ProbeBaseMode getMode() {
        return mMode;
    }

    public static void setMode(ProbeBaseMode mode) {
        mMode = mode;
    }
}
