/*
 * Stand-in for the Ramzed probe SDK's parameter interface (com.ramzed.ultrasound.sdk.ramzed_sdk),
 * a device driver that is not served. It keeps the names the code calls: set_* hand a parameter to
 * the probe and answer 0 when it is taken, or -1 when the value is outside the probe's range; get_*
 * read the parameters back. Depth is given in whole centimetres (3 to 22), gain 0 to 255, the
 * dynamic range and other levels as indexes. UltrasoundEngine adds the connection and the frames.
 */
package com.ramzed.ultrasound.sdk;

public class ramzed_sdk {
    public static final int OK = 0;
    public static final int ERR_RANGE = -1;

    protected volatile int mode = 1;
    protected volatile int preset = 1;
    protected volatile int bDepth = 4;
    protected volatile float bFrequency = 7.5f;
    protected volatile int bGain = 200;
    protected volatile int bPower = 7;
    protected volatile int bFocus = 2;
    protected volatile int bDynamicRange = 8;
    protected volatile int bHarmonic;
    protected volatile float cFrequency = 5.0f;
    protected volatile int cGain = 120;
    protected volatile int cLinearAngle;
    protected volatile int cPersistence;
    protected volatile int cPrf = 3;
    protected volatile int cRangeWallFilter;
    protected volatile int cSpeedWallFilter;
    protected final int[] cRoi = new int[8];
    protected volatile int contrastLevel;
    protected volatile int digitalGain;
    protected volatile int postLevel;
    protected volatile int mirror;
    protected volatile int r12;
    protected final int[] tgc = {128, 128, 128, 128, 128, 128, 128, 128};
    protected volatile int frozen;

    /** 1 B mode, 2 colour (C) mode. */
    public int set_mode(int value) {
        if (value != 1 && value != 2) return ERR_RANGE;
        mode = value;
        return OK;
    }

    /** 1 line preset, 2 convex preset, other values the body-part presets. */
    public int set_preset(int value) {
        if (value < 0) return ERR_RANGE;
        preset = value;
        return OK;
    }

    public int set_B_depth(int cm) {
        if (cm < 2 || cm > 30) return ERR_RANGE;
        bDepth = cm;
        // The focus stays inside the image.
        bFocus = Math.min(bFocus, focusCount() - 1);
        return OK;
    }

    public int get_B_depth() {
        return bDepth;
    }

    public float get_B_depth_cm() {
        return bDepth;
    }

    public int set_B_frequency(float mhz) {
        if (mhz <= 0f || mhz > 20f) return ERR_RANGE;
        bFrequency = mhz;
        return OK;
    }

    public float get_B_frequency() {
        return bFrequency;
    }

    public int set_B_gain(int value) {
        if (value < 0 || value > 255) return ERR_RANGE;
        bGain = value;
        return OK;
    }

    public int get_B_gain() {
        return bGain;
    }

    public int set_B_power(int value) {
        if (value < 0 || value > 15) return ERR_RANGE;
        bPower = value;
        return OK;
    }

    public int get_B_power() {
        return bPower;
    }

    /** Focus zones are 1 cm apart, from 0.5 cm down to the depth. */
    public int set_B_focus(int index) {
        if (index < 0 || index >= focusCount()) return ERR_RANGE;
        bFocus = index;
        return OK;
    }

    public int get_B_focus() {
        return bFocus;
    }

    public float get_B_focus_cm() {
        return bFocus + 0.5f;
    }

    private int focusCount() {
        return Math.max(1, bDepth);
    }

    public int set_B_dynamic_range(int index) {
        if (index < 0 || index > 15) return ERR_RANGE;
        bDynamicRange = index;
        return OK;
    }

    public int get_B_dynamic_range() {
        return bDynamicRange;
    }

    public int set_B_harmonic(int on) {
        bHarmonic = on != 0 ? 1 : 0;
        return OK;
    }

    public int set_C_frequency(float mhz) {
        if (mhz <= 0f || mhz > 20f) return ERR_RANGE;
        cFrequency = mhz;
        return OK;
    }

    public float get_C_frequency() {
        return cFrequency;
    }

    public int set_C_gain(int value) {
        if (value < 0 || value > 255) return ERR_RANGE;
        cGain = value;
        return OK;
    }

    public int get_C_gain() {
        return cGain;
    }

    public int set_C_linear_angle(int angle) {
        if (angle < -30 || angle > 30) return ERR_RANGE;
        cLinearAngle = angle;
        return OK;
    }

    public int set_C_persistence(int index) {
        if (index < 0 || index > 7) return ERR_RANGE;
        cPersistence = index;
        return OK;
    }

    public int set_C_prf(int index) {
        if (index < 0 || index > 7) return ERR_RANGE;
        cPrf = index;
        return OK;
    }

    public int set_C_range_wall_filter(int index) {
        if (index < 0 || index > 7) return ERR_RANGE;
        cRangeWallFilter = index;
        return OK;
    }

    public int set_C_speed_wall_filter(int index) {
        if (index < 0 || index > 31) return ERR_RANGE;
        cSpeedWallFilter = index;
        return OK;
    }

    /** The colour box as four corner points. */
    public int set_C_ROI2(int p0x, int p0y, int p1x, int p1y, int p2x, int p2y, int p3x, int p3y) {
        int[] p = {p0x, p0y, p1x, p1y, p2x, p2y, p3x, p3y};
        for (int v : p) {
            if (v < 0) return ERR_RANGE;
        }
        System.arraycopy(p, 0, cRoi, 0, 8);
        return OK;
    }

    public int set_contrast_level(int value) {
        if (value < 0 || value > 8) return ERR_RANGE;
        contrastLevel = value;
        return OK;
    }

    public int set_digital_gain(int value) {
        if (value < 0 || value > 60) return ERR_RANGE;
        digitalGain = value;
        return OK;
    }

    public int set_post_level(int value) {
        if (value < 0 || value > 8) return ERR_RANGE;
        postLevel = value;
        return OK;
    }

    public int set_mirror(int on) {
        mirror = on != 0 ? 1 : 0;
        return OK;
    }

    /** 1 lets the eight TGC sliders act, 0 hands them back to the presets. */
    public int set_r12(int on) {
        r12 = on != 0 ? 1 : 0;
        return OK;
    }

    private int setTgc(int i, int value) {
        if (value < 0 || value > 255) return ERR_RANGE;
        tgc[i] = value;
        return OK;
    }

    public int set_tgc1(int v) { return setTgc(0, v); }
    public int set_tgc2(int v) { return setTgc(1, v); }
    public int set_tgc3(int v) { return setTgc(2, v); }
    public int set_tgc4(int v) { return setTgc(3, v); }
    public int set_tgc5(int v) { return setTgc(4, v); }
    public int set_tgc6(int v) { return setTgc(5, v); }
    public int set_tgc7(int v) { return setTgc(6, v); }
    public int set_tgc8(int v) { return setTgc(7, v); }

    /** 1 freezes the image, 0 lets it run. */
    public int set_freeze(int on) {
        frozen = on != 0 ? 1 : 0;
        return OK;
    }

    public int set_disconnect(int value) {
        return OK;
    }
}
