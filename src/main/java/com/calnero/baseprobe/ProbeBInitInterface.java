/*
 * B-mode imaging parameters a probe driver exposes. Most settings are set and read by index, with
 * separate getters for the gain limits and for derived values such as depth, focus in centimetres
 * and frequency.
 */
package com.calnero.baseprobe;

public interface ProbeBInitInterface {

    int getDepthIndex();
    void setDepthIndex(int depth);
    int getGain();
    /**
     * Unlike the other setters here, setGain returns an int.
     */
    int setGain(int gain);
    int getMaxGain();
    int getMinGain();
    int getDR();
    void setDR(int receiveDynamicRangeIndex);
    double getDepth();
    float getFocusCm();
    int getFocusIndex();
    void setFocusIndex(int focusIndex);
    int getFocusLevel();
    int getFreqIndex();
    void setFreq(int freqIndex);
    float getFreq();
    boolean getHarmonic();
    void setHarmonic(boolean harmonic);
    int getEnhanceIndex();
    void setEnhanceIndex(int enhanceIndex);
    int getEnhanceLevel();
    boolean getCompound();
    void setCompound(boolean compound);
    boolean compoundEnable();
    int getDRLevel();
    void setBPower(int powerLevelIndex);
    int getBPower();
}
