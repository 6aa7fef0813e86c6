/*
 * Pulsed-wave Doppler parameters a probe driver exposes: sample gate position on X and Y by index,
 * gate size and angle with their limits, steering, baseline and PRF.
 */
package com.calnero.baseprobe;

public interface ProbePWInitInterface {
    /** PW--Freeze */
    void setPWGatePositionXIndex(int value);
    int getPWGatePositionXLevel();
    int getPWGatePositionXIndex();
    void setPWGatePositionYIndex(int value);
    int getPWGatePositionYLevel();
    int getPWGatePositionYIndex();
    void setPWGateSize(float value);
    float getPWGateSize();
    float getPWGateSizeMax();
    float getPWGateSizeMin();
    void setPWGateAngle(int value);
    float getPWGateAngle();
    float getPWGateAngleMax();
    float getPWGateAngleMin();
    void setPWSteerIndex(int value);
    float getPWSteerAngle();
    int getPwBaseLine();
    /**
     * The baseline is read with getPwBaseLine but changed through changePwBaseLine.
     */
    void changePwBaseLine(int value);
    int getPWPRFLevel();
    void setPWPRFIndex(int value);

}
