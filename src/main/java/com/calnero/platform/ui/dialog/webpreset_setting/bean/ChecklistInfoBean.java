/*
 * Carries one checklist record: device ids, exam id, apply code, message, several int flags and
 * counters, an optional cooperation type, a nested patient record and a list of exam-id entries
 * tied to a part and a product id. The class only stores values through getters and setters. Its
 * only logic is that two string getters turn null into "" and that baby_check_sensity starts at 10
 * instead of 0. Every other reference field stays null until it is set, and every other int field
 * stays 0 until it is set.
 */
package com.calnero.platform.ui.dialog.webpreset_setting.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ChecklistInfoBean {
    /**
     * Stays null until setDevice_id_list is called. The getter returns this same list object, so
     * changes made through it show up here.
     */
    private List<String> device_id_list;
    private String exam_id;
    private String apply_code;
    private String message;
    private int remain_nums;
    /**
     * This field is boxed, unlike the int fields, so an unset value reads as null rather than 0.
     * Callers that unbox getCooperation_type() must check for null first.
     */
    private Integer cooperation_type;

    /**
     * Each entry links an examId to a part and a productId. The list is null until set, not empty.
     */
    private List<ExamIdMapBean> examIdMap;

    private int baby_check_switch_show;
    private int is_access_check;

    /**
     * The fields are public and also have getters and setters. Both paths read and write the same
     * state, and nothing here validates age, gender or the strings.
     */
    @Keep
    public static class PatientInfoBean {
        public int age;
        public int gender;
        public String mobile;
        public String name;
        public String patientCode;

        public int getAge() {
            return age;
        }

        public int getGender() {
            return gender;
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getPatientCode() {
            return patientCode;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPatientCode(String patientCode) {
            this.patientCode = patientCode;
        }
    }

    /**
     * Links one exam id to the part and productId it belongs to. Both ints read 0 until they are
     * set.
     */
    @Keep
    public static class ExamIdMapBean {
        public String examId;
        public int part;
        public int productId;

        public String getExamId() {
            return examId;
        }

        public int getPart() {
            return part;
        }

        public int getProductId() {
            return productId;
        }

        public void setExamId(String examId) {
            this.examId = examId;
        }

        public void setPart(int part) {
            this.part = part;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }
    }

    private int baby_check_switch;
    /**
     * This is the only field with a non-zero default. A fresh instance reports 10 until
     * setBaby_check_sensity replaces it.
     */
    private int baby_check_sensity = 10;

    private int is_diag;
    private int device_type;
    private int operatorId;
    private int error_code;

    private int is_finished;
    private int step;
    private int checkMode;
    private int remain_share_nums;

    /**
     * Stays null until setPatientInfo is called, so callers of getPatientInfo() must allow for
     * that.
     */
    private PatientInfoBean patientInfo;

    /**
     * A null apply_code comes back as "", so callers can compare or concatenate without a null
     * check. getExam_id gets no such treatment and can return null.
     */
    public String getApply_code() {
        return apply_code == null ? "" : apply_code;
    }

    public int getBaby_check_sensity() {
        return baby_check_sensity;
    }

    public int getBaby_check_switch() {
        return baby_check_switch;
    }

    public int getBaby_check_switch_show() {
        return baby_check_switch_show;
    }

    public int getCheckMode() {
        return checkMode;
    }

    /**
     * Returns null when no cooperation type was set.
     */
    public Integer getCooperation_type() {
        return cooperation_type;
    }

    public List<String> getDevice_id_list() {
        return device_id_list;
    }

    public int getDevice_type() {
        return device_type;
    }

    public int getError_code() {
        return error_code;
    }

    public List<ExamIdMapBean> getExamIdMap() {
        return examIdMap;
    }

    /**
     * Unlike getApply_code and getMessage, this returns the raw field, which may be null.
     */
    public String getExam_id() {
        return exam_id;
    }

    public int getIs_access_check() {
        return is_access_check;
    }

    public int getIs_diag() {
        return is_diag;
    }

    public int getIs_finished() {
        return is_finished;
    }

    /**
     * Returns "" rather than null, the same way getApply_code does.
     */
    public String getMessage() {
        return message == null ? "" : message;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public PatientInfoBean getPatientInfo() {
        return patientInfo;
    }

    public int getRemain_nums() {
        return remain_nums;
    }

    public int getRemain_share_nums() {
        return remain_share_nums;
    }

    public int getStep() {
        return step;
    }

    public void setApply_code(String apply_code) {
        this.apply_code = apply_code;
    }

    public void setBaby_check_sensity(int baby_check_sensity) {
        this.baby_check_sensity = baby_check_sensity;
    }

    public void setBaby_check_switch(int baby_check_switch) {
        this.baby_check_switch = baby_check_switch;
    }

    public void setBaby_check_switch_show(int baby_check_switch_show) {
        this.baby_check_switch_show = baby_check_switch_show;
    }

    public void setCheckMode(int checkMode) {
        this.checkMode = checkMode;
    }

    public void setCooperation_type(Integer cooperation_type) {
        this.cooperation_type = cooperation_type;
    }

    public void setDevice_id_list(List<String> device_id_list) {
        this.device_id_list = device_id_list;
    }

    public void setDevice_type(int device_type) {
        this.device_type = device_type;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setExamIdMap(List<ExamIdMapBean> examIdMap) {
        this.examIdMap = examIdMap;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public void setIs_access_check(int is_access_check) {
        this.is_access_check = is_access_check;
    }

    public void setIs_diag(int is_diag) {
        this.is_diag = is_diag;
    }

    public void setIs_finished(int is_finished) {
        this.is_finished = is_finished;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    public void setPatientInfo(PatientInfoBean patientInfo) {
        this.patientInfo = patientInfo;
    }

    public void setRemain_nums(int remain_nums) {
        this.remain_nums = remain_nums;
    }

    public void setRemain_share_nums(int remain_share_nums) {
        this.remain_share_nums = remain_share_nums;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
