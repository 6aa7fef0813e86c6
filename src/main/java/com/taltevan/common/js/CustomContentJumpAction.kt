/*
 * Bridge action that parses a JnCustomContentBean from the JSON payload and lets that bean carry
 * out its own jump.
 */
package com.taltevan.common.js

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.common.js.entity.JnCustomContentBean

/**
 * className:CustomContentJumpAction
 * packageName:com.taltevan.common.js
 * @description 跳转自定义内容
 */
class CustomContentJumpAction : JsAction {

    override fun handle(data: String?, callBack: JsActionCallback?): String? {
        // A null or blank payload returns before Gson is called.
        if (data.isNullOrBlank()) {
            return null
        }
        val type = object : TypeToken<JsNativeBean<JnCustomContentBean>>() {}.type
        val parseBean = Gson().fromJson<JsNativeBean<JnCustomContentBean>>(data, type)
        // A payload without a data object also stops here without any error. Every path through
        // this method returns null.
        val item = parseBean?.data ?: return null
        item.jump()
        return null
    }


    override fun clear() {

    }
}
