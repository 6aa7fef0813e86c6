/*
 * The clinic's settle-in (onboarding) state as the server returns it: status (0 not applied,
 * 1 and 5 applying, 2 under review, 3 refused, 4 opened, as the screens and their labels branch
 * on it), the medical institution's name and the source platform (1 this app).
 * Java with getters, because callers use both status and getStatus().
 */
package com.taltevan.common.entity;

import java.io.Serializable;

public class SettleInfoBean implements Serializable {
    private int status;
    private String medicalName;
    private int source = 1;
    /** Why the application was refused (status 3 on the result screen). */
    private String refuse;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMedicalName() {
        return medicalName;
    }

    public void setMedicalName(String medicalName) {
        this.medicalName = medicalName;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getRefuse() {
        return refuse;
    }

    public void setRefuse(String refuse) {
        this.refuse = refuse;
    }
}
