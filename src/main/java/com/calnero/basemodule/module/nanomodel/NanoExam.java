/*
 * Serializable record of one exam session. It holds identifiers, versions, long time stamps,
 * patient and scanning-doctor details, and the list of NanoExamData items captured. Items enter
 * through addData, addDatas or setDatas. getProgress walks that list, counts the items whose
 * hasUploaded flag is true, and caches the count in the public progress field. toString joins
 * every field into one line for logging.
 */
package com.calnero.basemodule.module.nanomodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every type referenced here also implements Serializable. A new field of a non-serializable type
 * would make Java serialization of the whole exam fail. With no serialVersionUID, adding or
 * renaming a field also changes the computed UID and breaks reading older copies.
 */
public class NanoExam implements Serializable {
    private String app_version;
    private String scanDataPath;
    private String examTime;
    private String examId;
    private String probeId;
    private int part;
    private int device_type;
    /**
     * Starts as an empty list so that addData and addDatas work on a fresh exam. setDatas can
     * replace it with any list, including null.
     */
    private List<NanoExamData> datas = new ArrayList<>();
    private String errorMsg;
    /**
     * The six long stamps are stored as given. No unit, and no ordering between begin and end, is
     * enforced here.
     */
    private long beginExamTime;
    private long endExamTime;
    private long patientInfoTime;
    private long pushJsonTime;
    private long sourceBeginTime;
    private long sourceEndTime;
    private PatientInfo patientInfo;
    private ScanDoctorInfo scanDoctorInfo;
    private String operatorMobile;
    private int operatorId;
    private int checkMode;
    private int productId;
    /**
     * Public cache that holds -1 until getProgress first runs, then the last count it computed. It
     * is not refreshed when datas changes, and any caller may overwrite it.
     */
    public int progress = -1;
    private String sdkVersion;

    /**
     * Appends null or duplicate entries as they are. Throws NullPointerException if datas was set
     * to null.
     */
    public void addData(NanoExamData data) {
        datas.add(data);
    }

    /**
     * Null or empty input is ignored. Otherwise the entries are appended in list order after the
     * existing ones.
     */
    public void addDatas(List<NanoExamData> list) {
        if (list == null || list.size() == 0) return;
        datas.addAll(list);
    }

    public String getApp_version() {
        return app_version;
    }

    public long getBeginExamTime() {
        return beginExamTime;
    }

    public int getCheckMode() {
        return checkMode;
    }

    /**
     * Returns the live list, not a copy, so changes made by callers alter this exam and its
     * progress count.
     */
    public List<NanoExamData> getDatas() {
        return datas;
    }

    public int getDevice_type() {
        return device_type;
    }

    public long getEndExamTime() {
        return endExamTime;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getExamId() {
        return examId;
    }

    public String getExamTime() {
        return examTime;
    }

    public int getOperatorId() {
        return operatorId;
    }

    /**
     * Maps null to an empty string only here. toString still prints null for an unset mobile.
     */
    public String getOperatorMobile() {
        return null == operatorMobile ? "" : operatorMobile;
    }

    public int getPart() {
        return part;
    }

    public PatientInfo getPatientInfo() {
        return patientInfo;
    }

    public long getPatientInfoTime() {
        return patientInfoTime;
    }

    public String getProbeId() {
        return probeId;
    }

    public int getProductId() {
        return productId;
    }

    // 统计已上传的数据条数
    public int getProgress() {
        // Recounts from zero on every call and stores the result in progress as a side effect. For
        // example, three items with only the first and third uploaded give 2.
        progress = 0;
        // A null list, possible after setDatas(null), yields 0 rather than an exception.
        if (datas != null) {
            // A null element throws NullPointerException at hasUploaded.
            for (NanoExamData data : datas) {
                if (data.hasUploaded()) {
                    progress++;
                }
            }
        }
        return progress;
    }

    public long getPushJsonTime() {
        return pushJsonTime;
    }

    public String getScanDataPath() {
        return scanDataPath;
    }

    public ScanDoctorInfo getScanDoctorInfo() {
        return scanDoctorInfo;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public long getSourceBeginTime() {
        return sourceBeginTime;
    }

    public long getSourceEndTime() {
        return sourceEndTime;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setBeginExamTime(long beginExamTime) {
        this.beginExamTime = beginExamTime;
    }

    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here. Passing null
     * makes addData throw, while getProgress returns 0.
     */
    public void setDatas(List<NanoExamData> datas) {
        this.datas = datas;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public void setEndExamTime(long endExamTime) {
        this.endExamTime = endExamTime;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public void setExamTime(String examTime) {
        this.examTime = examTime;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public void setOperatorMobile(String operatorMobile) {
        this.operatorMobile = operatorMobile;
    }

    public void setPart(int part) {
        this.part = part;
    }

    public void setPatientInfo(PatientInfo patientInfo) {
        this.patientInfo = patientInfo;
    }

    public void setPatientInfoTime(long patientInfoTime) {
        this.patientInfoTime = patientInfoTime;
    }

    public void setProbeId(String probeId) {
        this.probeId = probeId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setPushJsonTime(long pushJsonTime) {
        this.pushJsonTime = pushJsonTime;
    }

    public void setScanDataPath(String scanDataPath) {
        this.scanDataPath = scanDataPath;
    }

    public void setScanDoctorInfo(ScanDoctorInfo scanDoctorInfo) {
        this.scanDoctorInfo = scanDoctorInfo;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSourceBeginTime(long sourceBeginTime) {
        this.sourceBeginTime = sourceBeginTime;
    }

    public void setSourceEndTime(long sourceEndTime) {
        this.sourceEndTime = sourceEndTime;
    }

    @Override
    public String toString() {
        // Prints the cached progress field rather than calling getProgress, so the value may be
        // stale. NanoExamData, PatientInfo and ScanDoctorInfo define no toString, so they print as
        // class name and hash.
        return "NanoExam{" +
                "app_version='" + app_version + '\'' +
                ", scanDataPath='" + scanDataPath + '\'' +
                ", examTime='" + examTime + '\'' +
                ", examId='" + examId + '\'' +
                ", probeId='" + probeId + '\'' +
                ", part=" + part +
                ", device_type=" + device_type +
                ", datas=" + datas +
                ", errorMsg='" + errorMsg + '\'' +
                ", beginExamTime=" + beginExamTime +
                ", endExamTime=" + endExamTime +
                ", patientInfoTime=" + patientInfoTime +
                ", pushJsonTime=" + pushJsonTime +
                ", sourceBeginTime=" + sourceBeginTime +
                ", sourceEndTime=" + sourceEndTime +
                ", patientInfo=" + patientInfo +
                ", scanDoctorInfo=" + scanDoctorInfo +
                ", operatorMobile='" + operatorMobile + '\'' +
                ", operatorId=" + operatorId +
                ", checkMode=" + checkMode +
                ", productId=" + productId +
                ", progress=" + progress +
                '}';
    }
}
