/*
 * Maps each examined body part to the part id each probe vendor's protocol uses and to the probe
 * structure it suits. partId is the app's own id and the only key valueOf matches. The other
 * columns are the ids sent to particular devices.
 */
package com.calnero.baseprobe;

public enum ProbePartIdEnum {


    LIVERANDGALL(1, 0, 108, 2, ProbeStructTypeEnum.ConvexProbe),        //0x6C
    BREAST(2, 13, 105, 1, ProbeStructTypeEnum.LineProbe),            //0x69
    MESENTERIC(3, 14, 103, 1, ProbeStructTypeEnum.LineProbe),            //0x67
    /**
     * Repeats MESENTERIC's vendor ids, as LineCommon does, so these three entries differ only in
     * partId.
     */
    TearGland(4, 14, 103, 1, ProbeStructTypeEnum.LineProbe),
    KIDNEY(5, 8, 110, 1, ProbeStructTypeEnum.ConvexProbe),            //0x6E
    WOMB(6, 0, 108, 2, ProbeStructTypeEnum.ConvexProbe),                //0x6C

    THYROID(12, 12, 100, 1, ProbeStructTypeEnum.LineProbe),            //0x64
    CAROTID(17, 17, 104, 1, ProbeStructTypeEnum.LineProbe),            //0x68

    LineCommon(1001, 14, 103, 1, ProbeStructTypeEnum.LineProbe),                    //0x67
    ConvexCommon(1002, 8, 110, 2, ProbeStructTypeEnum.ConvexProbe),                //0x6E

    /**
     * The valueOf fallback for unknown ids, with every vendor id set to -1.
     */
    NOBODY(-1, -1, -1, -1, ProbeStructTypeEnum.LineProbe);

    private ProbeStructTypeEnum mProbeType;
    private int mPartId;
    private int myTechPartId;
    private int storkPartId;
    private int mRamzedPartId;
    /**
     * Arguments run app id, stork id, MyTech id, Ramzed id, then structure. For example, BREAST
     * gives partId 2, storkPartId 13, myTechPartId 105 and ramzedPartId 1 on a LineProbe.
     */
    ProbePartIdEnum(int myPartId, int storkPartId,
                    int myTechPartId, int ramzedPartId, ProbeStructTypeEnum probeType) {
        this.mPartId = myPartId;
        this.myTechPartId = myTechPartId;
        this.storkPartId = storkPartId;
        this.mRamzedPartId = ramzedPartId;
        this.mProbeType = probeType;
    }
    public int partId() {
        return mPartId;
    }

    public int myTechPartId() {
        return myTechPartId;
    }

    public int storkPartId() {
        return storkPartId;
    }

    public int ramzedPartId() {
        return mRamzedPartId;
    }

    public ProbeStructTypeEnum probeType() {
        return mProbeType;
    }

    /**
     * Matches partId only: 12 gives THYROID, while 103 gives NOBODY because vendor ids are never
     * searched here.
     */
    public static ProbePartIdEnum valueOf(int partId) {
        switch (partId) {
            case 1:
                return LIVERANDGALL;
            case 2:
                return BREAST;
            case 3:
                return MESENTERIC;
            case 4:
                return TearGland;
            case 5:
                return KIDNEY;
            case 6:
                return WOMB;
            case 12:
                return THYROID;
            case 17:
                return CAROTID;
            case 1001:
                return LineCommon;
            case 1002:
                return ConvexCommon;
            default:
                return NOBODY;
        }
    }
}
