/*
 * Reports whether the page may use location: handleRequest asks the callback for coarse location
 * permission and answers through onSuccess. requestLocation builds a one-shot, high-accuracy AMap
 * client that also returns address details. Its listener hands each result to onLocationResult.
 * That method copies the coordinates and address fields into a JnLocationBean and wraps it in a
 * response built from the parsed request. It then serialises the response with Gson, sends it to
 * onSuccess and destroys the client.
 */
package com.taltevan.bridge.js.action

import android.Manifest
import android.util.Log
import app.date.AppInfo
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.X5Initializer
import com.taltevan.bridge.js.entity.JnLocationBean
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.bridge.js.entity.JsNativeResBean

class LocationAction : JsAction {

    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        //权限判断
        callBack?.requestPermissions(
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
            "在 设置-${AppInfo.settings.appName}-权限 中开启定位权限，以更准确推荐您优惠消息",
            object : PermissionCallback {
                // Both outcomes go through onSuccess: the string "0" means granted and "1" means
                // refused, so the JS side must read the value rather than expect an error.
                override fun onPermissionResult(isAllow: Boolean) {
                    if (isAllow) {
                        callBack?.onSuccess("0")
                    } else {
                        callBack?.onSuccess("1")
                    }
                }
            }
        )
        // Null means nothing is answered synchronously; the only answer comes later through the
        // permission callback.
        return null
    }

    private fun requestLocation(json: String?, callBack: JsActionCallback?) {
        // The client is built on the application context held by X5Initializer.
        val locationClient = AMapLocationClient(X5Initializer.getInstance().appContext)
        val option = AMapLocationClientOption()
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy) //高精度定位模式
        option.setNeedAddress(true)//设置是否返回地址信息
        // One-shot mode means the listener expects a single result, which is why the client is
        // destroyed after the first success.
        option.setOnceLocation(true)//设置是否只定位一次
        locationClient.setLocationOption(option)
        locationClient.setLocationListener { location ->
           onLocationResult(json, callBack, locationClient, location)
        }
        locationClient.startLocation()
    }

    private fun onLocationResult(json: String?, callBack: JsActionCallback?, locationClient: AMapLocationClient, location: AMapLocation?) {
        // A null result is dropped with no callback to the page.
        if (location == null) {
            return
        }
        // errorCode 0 is the AMap success code; any other code goes to onError with the code
        // appended.
        if (location.errorCode == 0) {
            Log.d("JsLocationAction", "定位成功：" + location.toStr())
            val addressBean = JnLocationBean.AddressBean()
            addressBean.country = location.country
            addressBean.province = location.province
            addressBean.city = location.city
            addressBean.district = location.district
            addressBean.street = location.street
            addressBean.districtCode = location.adCode
            val locationBean = JnLocationBean()
            locationBean.latitude = location.latitude
            locationBean.longitude = location.longitude
            locationBean.address = addressBean
            // The request JSON is parsed again so copyRequest can copy from it into the response,
            // so json must match the JsNativeBean shape.
            val jsNativeBean = Gson().fromJson<JsNativeBean<JnLocationBean>>(json, object : TypeToken<JsNativeBean<JnLocationBean?>?>() {}.type)
            val jsNativeResBean = JsNativeResBean<JnLocationBean>()
            jsNativeResBean.copyRequest(jsNativeBean)
            jsNativeResBean.data = locationBean
            val response = Gson().toJson(jsNativeResBean)
            Log.d("JsLocationAction", "定位返回 H5 值：$response")
            callBack?.onSuccess(response)
            // The client is released only after the response has been delivered.
            locationClient.onDestroy()
        } else {
            callBack?.onError("\"获取定位失败" + location.errorCode)
            Log.d("JsLocationAction", "定位失败：[error code：" + location.errorCode + "] [error info：" + location.errorInfo + "]")
        }
    }

    override fun clear() {

    }
}
