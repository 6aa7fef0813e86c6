/*
 * Sends a notice message to a patient on H5's request. Calls that the throttle rejects are
 * dropped, and the request is parsed into a PatientBean. Only when id and userName are both
 * present and the callback has a request id does it call WorkRoutes.sendMessage with the NOTICE
 * type.
 */
package com.taltevan.common.js

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.common.entity.PatientBean
import com.taltevan.common.entity.type.MsgTypeEnum
import app.route.WorkRoutes
import app.date.ClickThrottle
import app.date.ToastUtils3 as ToastUtils

/**
 * 给病人发送消息
 */
class PatientNoticeAction:JsAction {
    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        /**
         * 短时间内重复触发时忽略
         */
        if(ClickThrottle.getLastClickTime()){
            return null
        }
        val type = object : TypeToken<JsNativeBean<PatientBean>>() {}.type
        val bean: JsNativeBean<PatientBean> = Gson().fromJson(json, type)
        // A missing or empty id or userName shows a toast and sends nothing.
        if(bean.data?.id.isNullOrEmpty() || bean.data?.userName.isNullOrEmpty()){
            ToastUtils.showToast("内容参数错误")
        }else{
            if(callBack?.requestId != null){
                WorkRoutes.sendMessage(MsgTypeEnum.NOTICE,bean.data?.id,bean.data?.userName)
            }
        }
        // This action never returns a value to H5.
        return null
    }

    override fun clear() {
    }

}
