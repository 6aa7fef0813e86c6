/*
 * Colour-mode parameters a probe driver exposes: the region-of-interest rectangle with its
 * body-mark geometry, plus steering, wall filter, PRF and persistence, each read and set by index.
 */
package com.calnero.baseprobe;

public interface ProbeCInitInterface {

    /**
     * Takes the ROI centre and size together with the body-mark size, centre and angle in one
     * call.
     */
    void setROIRect(int centreX, int centreY, int size, int bodyMarkLength, int bodyMarkWidth
            , int bodyMarkCentreX, int bodyMarkCentreY, int angle);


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
