/*
 * Catalogues the supported probe models. Each has an int code, a link type, a brand label, a model
 * label and a frame count. BaseProbeUtils keeps one of these as the current model and answers USB
 * or Wi-Fi questions through isUSbProbe and isWifiProbe, which compare the stored link type.
 */
package com.calnero.baseprobe;

public enum ProbeModelEnum {

    /**
     * Its UNKnow link type makes both isUSbProbe and isWifiProbe return false.
     */
    UnKnow(-1, ProbeLinkTypeEnum.UNKnow, "未知", "未知", 0),

    HealSonProbe(1, ProbeLinkTypeEnum.USBProbe, "汇声", "IPX0", 10),

    MyTechDoubleProbe(2, ProbeLinkTypeEnum.WIFIProbe, "索诺星", "MT10", 14),

    MyTechSingleProbe(3, ProbeLinkTypeEnum.WIFIProbe, "索诺康", "P5L", 8),

    RamzedProbe(4, ProbeLinkTypeEnum.WIFIProbe, "润泽", "RZ-DP10", 14);

    private String mProbeBrand;
    private String mProbeModel;
    private int mType;
    private ProbeLinkTypeEnum mProbeLinkTypeEnum;
    private int mFrameCount ;

    ProbeModelEnum(int type, ProbeLinkTypeEnum linkTypeEnum, String brand, String model, int frameCount) {
        mType = type;
        mProbeLinkTypeEnum = linkTypeEnum;
        mProbeBrand = brand;
        mProbeModel = model;
        mFrameCount = frameCount;
    }

    public int getFrameCount() {
        return mFrameCount;
    }

    public String getProbeBrand() {
        return mProbeBrand;
    }

    public String getProbeModel() {
        return mProbeModel;
    }

    public int value() {
        return mType;
    }

    public boolean isUSbProbe() {
        return mProbeLinkTypeEnum == ProbeLinkTypeEnum.USBProbe;
    }

    public boolean isWifiProbe() {
        return mProbeLinkTypeEnum == ProbeLinkTypeEnum.WIFIProbe;
    }

    /**
     * Reverses value() for 1 to 4. Every other input, including UnKnow's -1, yields
     * MyTechSingleProbe, so this method never returns UnKnow.
     */
    public static ProbeModelEnum valueOf(int value) {
        switch (value) {
            case 1:
                return HealSonProbe;
            case 2:
                return MyTechDoubleProbe;
            case 3:
                return MyTechSingleProbe;
            case 4:
                return RamzedProbe;
            default:
                return MyTechSingleProbe;
        }
    }
}
