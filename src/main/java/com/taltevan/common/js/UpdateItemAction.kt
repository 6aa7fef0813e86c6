/*
 * Turns a JavaScript request into an UpdateItemEvent that carries the item's itemId and type,
 * posted on the default EventBus. Throttled calls and requests without an itemId are dropped. Null
 * is always returned, so the page gets no reply.
 */
package com.taltevan.common.js

import app.date.ClickThrottle
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.common.event.UpdateItemEvent
import com.taltevan.common.js.entity.JnUpdateItemBean
import org.greenrobot.eventbus.EventBus

/**
 * 描述：更新 itemId 的视图
 */
class UpdateItemAction : JsAction {

    class UpdateItemTypeToken : TypeToken<JsNativeBean<JnUpdateItemBean>>()


    override fun handle(jsNativeRequest: String?, callBack: JsActionCallback?): String? {
        /**
         * When getLastClickTime() reports true, the request is discarded before its JSON is even
         * parsed.
         */
        if (ClickThrottle.getLastClickTime()) {
            return null
        }

        val requestBean: JsNativeBean<JnUpdateItemBean> =
            Gson().fromJson(jsNativeRequest, UpdateItemTypeToken().type)

        val itemId = requestBean.data?.itemId
        /**
         * Both missing data and an empty itemId end here, so a posted event never has a blank id.
         */
        if (itemId.isNullOrEmpty()) {
            return null
        }
        requestBean.data?.let {
            EventBus.getDefault().post(UpdateItemEvent(it.itemId, it.type))
        }

        return null
    }

    override fun clear() {

    }
}
