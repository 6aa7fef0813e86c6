/*
 * Serializable patient record held by NanoExam. It holds an ID card and other identity strings, a
 * mobile, an age kept as a string with a separate int unit, an int gender, a patient_code, a
 * product tag id, a source code and a tag description. All accessors pass values through
 * unchanged, so unset strings read as null and ints as 0.
 */
package com.calnero.basemodule.module.nanomodel;

import java.io.Serializable;

public class PatientInfo implements Serializable {
    private String idCard;
    /**
     * The age is a String while its unit is an int. Nothing here parses the age or checks the
     * unit.
     */
    private String patientAge;
    private int patientAgeUnit;
    private int patientGender;
    private String patientMobile;
    private String patientName;
    private String patient_code;
    /**
     * productTagId, source and patientGender read 0 when unset, which cannot be told apart from a
     * real code 0.
     */
    private int productTagId;
    private int source;
    private String tagDes;

    public String getIdCard() {
        return idCard;
    }

    public String getPatientAge() {
        return patientAge;
    }

    public int getPatientAgeUnit() {
        return patientAgeUnit;
    }

    public int getPatientGender() {
        return patientGender;
    }

    public String getPatientMobile() {
        return patientMobile;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatient_code() {
        return patient_code;
    }

    public int getProductTagId() {
        return productTagId;
    }

    public int getSource() {
        return source;
    }

    public String getTagDes() {
        return tagDes;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }

    public void setPatientAgeUnit(int patientAgeUnit) {
        this.patientAgeUnit = patientAgeUnit;
    }

    public void setPatientGender(int patientGender) {
        this.patientGender = patientGender;
    }

    public void setPatientMobile(String patientMobile) {
        this.patientMobile = patientMobile;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatient_code(String patient_code) {
        this.patient_code = patient_code;
    }

    public void setProductTagId(int productTagId) {
        this.productTagId = productTagId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTagDes(String tagDes) {
        this.tagDes = tagDes;
    }

}
