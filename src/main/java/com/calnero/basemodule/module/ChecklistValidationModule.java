/*
 * Reply of the exam-id check (POST /v1/check/exam_id/verify): the fetal-heart settings the server
 * holds for the scanning doctor. babyCheck and babyCheckShow are 1 for on (other values off),
 * babyCheckSensity is the detection sensitivity; ConnectionLifecycleObserver stores them in
 * ConfigInfo.
 */
package com.calnero.basemodule.module;

import com.google.gson.annotations.SerializedName;

public class ChecklistValidationModule {

    @SerializedName("baby_check")
    private int babyCheck;

    @SerializedName("baby_check_show")
    private int babyCheckShow;

    @SerializedName("baby_check_sensity")
    private int babyCheckSensity;

    public int getBabyCheck() {
        return babyCheck;
    }

    public void setBabyCheck(int babyCheck) {
        this.babyCheck = babyCheck;
    }

    public int getBabyCheckShow() {
        return babyCheckShow;
    }

    public void setBabyCheckShow(int babyCheckShow) {
        this.babyCheckShow = babyCheckShow;
    }

    public int getBabyCheckSensity() {
        return babyCheckSensity;
    }

    public void setBabyCheckSensity(int babyCheckSensity) {
        this.babyCheckSensity = babyCheckSensity;
    }
}
