/*
 * Caches latitude and longitude as strings in the "dataCacheInfo" store through one lazily created
 * shared instance. Each getter returns an empty string when its key is unset.
 */
package com.calnero.platform.utlis.sputils;

import utils.MeasureSession;

public class DataCacheSP extends MeasureSession {

    private static DataCacheSP mInstance;

    public static DataCacheSP getInstance() {
        if (mInstance == null) {
            mInstance = new DataCacheSP();
        }
        return mInstance;
    }

    public DataCacheSP(){
        super(DataCacheSP.SP_NAME);
    }

    public static final String SP_NAME = "dataCacheInfo";

    /*
     * 纬度
     * */
    public static final String LATITUDE = "Latitude";

    /*
     * 经度
     * */
    public static final String LONGITUDE = "Longitude";

    public void setLatitude(String latitude) {
        putData(LATITUDE,latitude);
    }

    public String getLatitude(){
        return (String )getData(LATITUDE,"");
    }

    public void setLongitude(String longitude){
        putData(LONGITUDE,longitude);
    }

    public String getLongitude(){
        return (String )getData(LONGITUDE,"");
    }

    /**
     * Clears both coordinates together, so later reads return empty strings for each rather than
     * one stale half of a pair.
     */
    public void removLatLong(){
        remove(LATITUDE);
        remove(LONGITUDE);
    }



}
