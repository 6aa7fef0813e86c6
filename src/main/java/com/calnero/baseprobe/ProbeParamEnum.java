/*
 * Names the parameters passed to ProbeControlCallBack.changeParam, each with a display label.
 */
package com.calnero.baseprobe;

public enum ProbeParamEnum {

    CSteerAngle("偏转角度");


    private String mParamType;

    ProbeParamEnum(String name) {
        mParamType = name;
    }

    public String value() {
        return mParamType;
    }

}
