/*
 * Keeps the signed-in user's details (token, phone number, doctor code, name, open code, IP and
 * login location) in the "userInfo" store through MeasureSession, reached via one lazily created
 * shared instance. Every string getter falls back to an empty string when its key was never
 * written. The location is the one structured value, and it is read back by parsing the stored
 * JSON text with Gson.
 */
package com.calnero.platform.utlis.sputils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.calnero.basemodule.module.LocationInfoWeiChaModule;

import utils.MeasureSession;

public class UserInfoSP extends MeasureSession {

    private static UserInfoSP mInstance;

    public static UserInfoSP getInstance() {
        if (mInstance == null) {
            mInstance = new UserInfoSP();
        }
        return mInstance;
    }

    public UserInfoSP(){
        super(UserInfoSP.SP_NAME);
    }

    public static final String SP_NAME = "userInfo";

    /*
     * 用户Token 字段
     * */
    public static final String USER_TOKEN = "userToken";

    /*
     * 用户登录的手机号
     * */
    public static final String USER_LOGIN_PHONE = "userLoginPhone";


    /*
     * 用户唯一标识、医生编码
     * */
    public static final String USER_ID = "userID";

    /*
     *   微信二维码
     *
     * */
    public static final String OPEN_CODE_TOKEN = "open_code";


    /*
     * 用户微信所在的 IP 地址
     * */
    public static final String USER_IP = "user_ip";


    /*
     * 得到医生编码
     * */
    public String getDoctorCode(){
        // The doctor code is stored under the USER_ID key, so the doctor code and the user ID are
        // one and the same entry.
        return (String)getData(USER_ID,"");
    }

    /*
     * 设置医生编码
     * */
    public void setDoctorCode(@NonNull String doctorCode){
        putData(USER_ID,doctorCode);
    }

    /*
     * 得到手机号
     * */

    public String getMobile(){
        return (String)getData(USER_LOGIN_PHONE,"");
    }
    /*
     * 设置手机号
     * */
    public void setMobile(@NonNull String mobile){
        putData(USER_LOGIN_PHONE,mobile);
    }

    /*
     * 设置用户token
     * */
    public void setUserToken(@NonNull String userToken){
        putData(USER_TOKEN,userToken);
    }

    public String getUserToken(){
        return (String)getData(USER_TOKEN,"");
    }

    public static final String USER_NAME = "userName";

    /*
     * 设置用户名称
     * */
    public void setUserName(String userName){
        putData(USER_NAME,userName);
    }

    public String getUserName(){
        return (String)getData(USER_NAME,"");
    }


    /*
     *设置微信二维码
     * */
    public void setOpenCodeToken(@NonNull String openCode){
        putData(OPEN_CODE_TOKEN,openCode);
    }

    public String getOpenCodeToken(){
        return (String)getData(OPEN_CODE_TOKEN,"");
    }


    /*
     *设置用户 IP
     * */
    public void setUserIp(String userIp){
        putData(USER_IP,userIp);
    }

    public String getUserIp(){
        return (String)getData(USER_IP,"");
    }


    public static final String USER_LOCATION_INFO = "userLocationInfo";

    /*
     *设置用户登录位置信息
     * */
    public void setUserLocationInfo(LocationInfoWeiChaModule info){
        // The object is handed straight to putData; getUserLocationInfo expects the stored value
        // to be JSON text it can parse.
        putData(USER_LOCATION_INFO,info);
    }

    /*
     *得到用户登录位置信息
     * */
    public LocationInfoWeiChaModule getUserLocationInfo(){
        // Returns null, not an empty object, when the entry is missing or empty; otherwise a fresh
        // Gson parses the text into a LocationInfoWeiChaModule, so callers must check for null.
        String locationJson = (String)getData(USER_LOCATION_INFO,"");
        if (locationJson==null||locationJson.equals("")){
            return null;
        }else {
           return new Gson().fromJson(locationJson,LocationInfoWeiChaModule.class);
        }
    }
}
