/*
 * Serializable pair of strings for the scanning doctor, a code and a mobile, held by NanoExam.
 * Both start null and are returned unchanged.
 */
package com.calnero.basemodule.module.nanomodel;

import java.io.Serializable;

public class ScanDoctorInfo implements Serializable {

    private String scan_doctor_code;
    private String scan_doctor_mobile;

    public String getScan_doctor_code() {
        return scan_doctor_code;
    }

    public String getScan_doctor_mobile() {
        return scan_doctor_mobile;
    }

    public void setScan_doctor_code(String scan_doctor_code) {
        this.scan_doctor_code = scan_doctor_code;
    }

    public void setScan_doctor_mobile(String scan_doctor_mobile) {
        this.scan_doctor_mobile = scan_doctor_mobile;
    }
}
