/*
 * Forwards a payment request from the page. It pulls payType and params out of the nested data
 * value and hands them unchanged to startPayment.
 */
package com.taltevan.common.js

import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import app.date.ClickThrottle
import org.json.JSONObject

class PayAction : JsAction{
    override fun clear() {
    }
    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        if (json.isNullOrEmpty()) {
            return null
        }
        //首先防止重复点击
        if (ClickThrottle.getLastClickTime()) {
            return null
        }
        //解析json数据  获取支付用到的参数
        val payJsonObject = JSONObject(json).optString("data")
        val payParamsObject = JSONObject(payJsonObject)
        val payType = payParamsObject.optString("payType")
        val param = payParamsObject.optString("params")
        callBack?.startPayment(payType, param)
        return null
    }


}
