/*
 * Colour-mode parameters a probe driver exposes: the region-of-interest rectangle by its four
 * corners, plus steering, wall filter, PRF and persistence, each read and set by index.
 */
package com.calnero.baseprobe;

public interface ProbeCInitInterface {

    /**
     * Takes the ROI as its four corner points in one call.
     */
    void setROIRect(int x1, int y1, int x2, int y2, int x3
            , int y3, int x4, int y4);


    int getCSteerAngle();

    /** CWF 设置*/
    int getCWFLevel();
    int getCWFIndex();
    void setCWFIndex(int cwfIndex);

    int getSpeedWFIndex();
    void setSpeedWFIndex(int speedWFIndex);
    int getRangeWFIndex();
    void setRangeWFIndex(int rangeWFIndex);

    /**CPRF*/
    int getCPRFLevel();
    int getCPRFIndex();
    void setCPRFIndex(int cprfIndex);

    /**
     * 偏转
     */
    int getCSteerIndex();
    void setCSteerIndex(int steerIndex);

    /**
     * 设置二维超声C模式滑动平均
     */
    void setPersistenceIndex(int persistenceIndex);
    int getPersistenceIndex();
    int getPersistenceLevel();
}
