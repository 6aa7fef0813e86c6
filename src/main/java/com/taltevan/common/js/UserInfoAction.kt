/*
 * Answers a JavaScript request for the current user. It parses the JSON request, builds a response
 * bean linked to it with copyRequest, fills it with AppConfig.userValue and returns it as
 * JSON.
 */
package com.taltevan.common.js

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.bridge.js.entity.JsNativeResBean
import com.taltevan.common.AppConfig
import com.taltevan.common.entity.UserBean

/**
 * 获取应用程序用户信息
 */
class UserInfoAction : JsAction {

    /**
     * The subclass keeps the full generic type JsNativeBean<UserBean>, so Gson can deserialize the
     * nested data field as a UserBean.
     */
    class UserInfoTypeToken : TypeToken<JsNativeBean<UserBean>>()

    override fun handle(jsNativeRequest: String?, callBack: JsActionCallback?): String {
        val requestBean: JsNativeBean<UserBean> =
            Gson().fromJson(jsNativeRequest, UserInfoTypeToken().type)
        val resultBean = JsNativeResBean<UserBean>()
        resultBean.copyRequest(requestBean)
        resultBean.data = AppConfig.userValue
        /**
         * Async requests get the same JSON twice: once sent through callBack and once returned. A
         * null callBack just skips the send.
         */
        if (requestBean.async) {
            callBack?.onSuccess(Gson().toJson(resultBean))
        }
        return Gson().toJson(resultBean)
    }

    override fun clear() {

    }
}
