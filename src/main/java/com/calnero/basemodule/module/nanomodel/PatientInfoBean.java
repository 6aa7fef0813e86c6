/*
 * Serializable patient form holder with field names that differ from PatientInfo. It holds name,
 * age, mobile, code and idCardNum strings, an exam id, a body region id, a gender and an age unit.
 */
package com.calnero.basemodule.module.nanomodel;

import java.io.Serializable;

public class PatientInfoBean implements Serializable {
    private String name, age, mobile, code, idCardNum;    //姓名，年龄，手机号,患者编号身份证号等
    private String exam_id;
    private int body_region_id;//部位编号
    private int gender;//患者性别
    private int age_unit;

    /**
     * Defaults idCardNum and age to empty strings, age_unit to 0 and gender to 1. name, mobile,
     * code and exam_id stay null until set.
     */
    public PatientInfoBean() {
        this.idCardNum = "";
        this.age = "";
        this.age_unit = 0;
        this.gender = 1;
    }

    public String getAge() {
        return age;
    }

    public int getAge_unit() {
        return age_unit;
    }

    public String getCode() {
        return code;
    }

    /**
     * Reads the field exam_id; setExamId writes the same field.
     */
    public String getExamId() {
        return exam_id;
    }

    public int getGender() {
        return gender;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    /**
     * Exposes body_region_id under the name PartID; setPartID writes the same field.
     */
    public int getPartID() {
        return body_region_id;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAge_unit(int age_unit) {
        this.age_unit = age_unit;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExamId(String exam_Id) {
        this.exam_id = exam_Id;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartID(int partID) {
        this.body_region_id = partID;
    }
}
