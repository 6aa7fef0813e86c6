/*
 * Handles a JavaScript request by clearing the stored token and user info, then posting an
 * AppOutEvent on the default EventBus for subscribers to react to; null is always returned.
 */
package com.taltevan.common.js

import com.taltevan.base.BaseConfig
import com.taltevan.base.event.AppOutEvent
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.common.AppConfig
import com.taltevan.push.manager.PushManager
import org.greenrobot.eventbus.EventBus

/**
 * 描述：清除本地配置并发送 AppOutEvent
 */
class AppExitAction:JsAction {
    override fun handle(jsNativeRequest: String?, callBack: JsActionCallback?): String? {
        BaseConfig.setToken("")
        AppConfig.userValue?.uid?.let { PushManager.instance.removeAlias(it, "mzt-app") }
        AppConfig.clearUserData()
        EventBus.getDefault().post(AppOutEvent())
        return null
    }

    override fun clear() {
    }
}
