/*
 * Serializable entry of NanoExamAI's Nodules list: a risk score, a classification code, and two
 * integer lists, ROI and SIZE. Both lists are returned as stored, so a null or short list reaches
 * the caller unchanged.
 */
package com.calnero.basemodule.module.nanomodel;

import java.io.Serializable;
import java.util.List;

public class NanoExamNodule implements Serializable, JsonObj {
    private float RiskScore;
    private int Classification;
    private List<Integer> ROI;
    private List<Integer> SIZE;

    public int getClassification() {
        return Classification;
    }

    public List<Integer> getROI() {
        return ROI;
    }

    public float getRiskScore() {
        return RiskScore;
    }

    public List<Integer> getSIZE() {
        return SIZE;
    }

    public void setClassification(int classification) {
        Classification = classification;
    }

    public void setROI(List<Integer> ROI) {
        this.ROI = ROI;
    }

    public void setRiskScore(float riskScore) {
        RiskScore = riskScore;
    }

    public void setSIZE(List<Integer> SIZE) {
        this.SIZE = SIZE;
    }
}
