/*
 * The user's login location as the location service reports it (province, city, city code,
 * district, area code, street address, town code and town name). It is stored as JSON text in
 * UserInfoSP and sent with the analytics logs; the field names are the JSON keys.
 */
package com.calnero.basemodule.module;

import androidx.annotation.Keep;

@Keep
public class LocationInfoWeiChaModule {
    private String province;
    private String city;
    private String city_code;
    private String district;
    private String adcode;
    private String address;
    private String towncode;
    private String township;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTowncode() {
        return towncode;
    }

    public void setTowncode(String towncode) {
        this.towncode = towncode;
    }

    public String getTownship() {
        return township;
    }

    public void setTownship(String township) {
        this.township = township;
    }
}
