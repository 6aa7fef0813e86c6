/*
 * Holds request parameters, with one getter and one setter per field and no other logic. Every
 * field stays null until its setter is called, so callers must fill in the fields that a given
 * request needs.
 */
package com.calnero.basemodule.networks.para;

public class RequestPara {

    private String scan_doctor_mobile; //扫码医生手机号
    private String  exam_ids;
    private String  exam_id;
    private String device_code;


    public String getDevice_code() {
        return device_code;
    }

    public String getExam_id() {
        return exam_id;
    }

    public String getExam_ids() {
        return exam_ids;
    }

    public String getScan_doctor_mobile() {
        return scan_doctor_mobile;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public void setExam_ids(String exam_ids) {
        this.exam_ids = exam_ids;
    }

    public void setScan_doctor_mobile(String scan_doctor_mobile) {
        this.scan_doctor_mobile = scan_doctor_mobile;
    }
}
