/*
 * The B-mode image parameters a renderer sends in each control packet (bytes 10 to 18): transmit
 * frequency index, focus, dynamic range, compounding, enhancement, smoothing, harmonic and power.
 * A probe supplies its defaults through getDisplayTransform; the user's changes go through the
 * setters.
 */
package app.imaging;

import java.io.Serializable;

public class ImageParams implements Serializable {
    public byte frequency;
    public int focus;
    public byte dynamicRange = 3;
    public byte compoundMode;
    public byte enhancement;
    public byte smoothing;
    public byte harmonic;
    public byte power = 1;

    public byte getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = (byte) frequency;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public byte getDynamicRange() {
        return dynamicRange;
    }

    public void setDynamicRange(int dynamicRange) {
        this.dynamicRange = (byte) dynamicRange;
    }

    public byte getCompoundMode() {
        return compoundMode;
    }

    public void setCompoundMode(int compoundMode) {
        this.compoundMode = (byte) compoundMode;
    }

    public byte getEnhancement() {
        return enhancement;
    }

    public void setEnhancement(int enhancement) {
        this.enhancement = (byte) enhancement;
    }

    public byte getSmoothing() {
        return smoothing;
    }

    public void setSmoothing(int smoothing) {
        this.smoothing = (byte) smoothing;
    }

    public byte getHarmonic() {
        return harmonic;
    }

    public void setHarmonic(int harmonic) {
        this.harmonic = (byte) harmonic;
    }

    public byte getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = (byte) power;
    }
}
