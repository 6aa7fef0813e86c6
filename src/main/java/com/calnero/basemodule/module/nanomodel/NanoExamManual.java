/*
 * Serializable holder of eighteen numeric values reached through NanoExamData's manual field. All
 * are floats except HR, which is an int. Getters and setters pass values through with no range or
 * unit checks, and unset values read back as 0.
 */
package com.calnero.basemodule.module.nanomodel;

import java.io.Serializable;

/**
 * With no serialVersionUID, adding, removing or renaming any field changes the computed UID, and
 * older serialized copies will then fail to read.
 */
public class NanoExamManual implements Serializable {
    private float ACCL;
    private float ACCT;
    private float EDV;
    /**
     * HR is the only int. A fractional value must be cast by the caller, and the cast truncates
     * it.
     */
    private int HR;
    private float PI;
    private float PSV;
    private float RI;
    private float SB;
    private float SD;
    private float TAV;
    private float VFC;
    private float VFM;
    private float VTI;
    /**
     * imt_max and imt_avg are stored independently. Nothing here checks that the maximum is at
     * least the average.
     */
    private float imt_max;
    private float imt_avg;
    /**
     * A separate scale from NanoExamData.mmPerPixel and NanoExamAI.mm_per_pixel; the three are
     * never reconciled here.
     */
    private float mm_per_pixel;
    /**
     * Width and height default to 0, which cannot be told apart from a measured zero.
     */
    private float plaque_width;
    private float plaque_height;

    public float getACCL() {
        return ACCL;
    }

    public float getACCT() {
        return ACCT;
    }

    public float getEDV() {
        return EDV;
    }

    public int getHR() {
        return HR;
    }

    public float getImt_avg() {
        return imt_avg;
    }

    public float getImt_max() {
        return imt_max;
    }

    public float getMm_per_pixel() {
        return mm_per_pixel;
    }

    public float getPI() {
        return PI;
    }

    public float getPSV() {
        return PSV;
    }

    public float getPlaque_height() {
        return plaque_height;
    }

    public float getPlaque_width() {
        return plaque_width;
    }

    public float getRI() {
        return RI;
    }

    public float getSB() {
        return SB;
    }

    public float getSD() {
        return SD;
    }

    public float getTAV() {
        return TAV;
    }

    public float getVFC() {
        return VFC;
    }

    public float getVFM() {
        return VFM;
    }

    public float getVTI() {
        return VTI;
    }

    public void setACCL(float ACCL) {
        this.ACCL = ACCL;
    }

    public void setACCT(float ACCT) {
        this.ACCT = ACCT;
    }

    public void setEDV(float EDV) {
        this.EDV = EDV;
    }

    public void setHR(int HR) {
        this.HR = HR;
    }

    public void setImt_avg(float imt_avg) {
        this.imt_avg = imt_avg;
    }

    public void setImt_max(float imt_max) {
        this.imt_max = imt_max;
    }

    public void setMm_per_pixel(float mm_per_pixel) {
        this.mm_per_pixel = mm_per_pixel;
    }

    public void setPI(float PI) {
        this.PI = PI;
    }

    public void setPSV(float PSV) {
        this.PSV = PSV;
    }

    public void setPlaque_height(float plaque_height) {
        this.plaque_height = plaque_height;
    }

    public void setPlaque_width(float plaque_width) {
        this.plaque_width = plaque_width;
    }

    public void setRI(float RI) {
        this.RI = RI;
    }

    public void setSB(float SB) {
        this.SB = SB;
    }

    public void setSD(float SD) {
        this.SD = SD;
    }

    public void setTAV(float TAV) {
        this.TAV = TAV;
    }

    public void setVFC(float VFC) {
        this.VFC = VFC;
    }

    public void setVFM(float VFM) {
        this.VFM = VFM;
    }

    public void setVTI(float VTI) {
        this.VTI = VTI;
    }
}
