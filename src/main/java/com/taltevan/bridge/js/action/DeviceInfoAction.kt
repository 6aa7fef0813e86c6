/*
 * Answers a JS bridge request for a device identifier. The app's device id (BaseConfig) is
 * wrapped in a response carrying the request's metadata and serialized to JSON.
 */
package com.taltevan.bridge.js.action

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.entity.JnDeviceBean
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.bridge.js.entity.JsNativeResBean
import com.taltevan.base.BaseConfig

class DeviceInfoAction : JsAction {

    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        val req =
            Gson().fromJson<JsNativeBean<Any>>(json, object : TypeToken<JsNativeBean<Any>>() {}.type)
        val uuid = BaseConfig.getDeviceId()
        val bean = JsNativeResBean<JnDeviceBean>()
        bean.copyRequest(req)
        bean.data = JnDeviceBean(uuid)
        val res = Gson().toJson(bean)
        // async requests are answered through the callback instead of the return value
        if (req.async) {
            callBack?.onSuccess(res)
        } else {
            return res
        }
        // Reached only for async requests, which were already answered through respond.
        return null
    }

    override fun clear() {

    }

}
