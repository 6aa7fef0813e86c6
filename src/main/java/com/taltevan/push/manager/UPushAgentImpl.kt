/*
 * Implements the push agent on top of Umeng's PushAgent and SpHelper storage. The device token and
 * a running message count are kept in SpHelper under fixed keys. The pending message lives in
 * PushSdkHelper, and the companion's notificationClick flag picks the action code written into the
 * JSON. Alias changes run as a callback chain: delete, then set, then report the result through
 * pushApi.
 */
package com.taltevan.push.manager

import android.text.TextUtils
import com.google.gson.Gson
import com.taltevan.base.BaseConfig
import com.taltevan.base.net.ApiException2
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.common.mvp.ui.activity.PushJumpActivity
import com.taltevan.common.net.ApiManager
import com.taltevan.push.PushApplication
import com.taltevan.push.entity.Body
import com.taltevan.push.entity.Message
import com.taltevan.push.entity.PushMessage
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import app.date.Logger
import app.date.Prefs as SpHelper
import basemodule.JsonRequestBuilder
import pushsdk.PushSdkHelper
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject

/**
 * U-push 接口实现类
 */
internal class UPushAgentImpl : UPushAgent {
    override fun setDeviceToken(deviceToken: String): Boolean {
        // Empty tokens are rejected without touching storage, so any previously stored token
        // stays.
        if (!TextUtils.isEmpty(deviceToken)) {
            SpHelper.store.putString("PUSH_DEVICE_TOKEN", deviceToken)
            return true
        }
        return false
    }

    override fun countMessage(msg: UMessage) {
        //消息统计
        val count = SpHelper.store.getInt("PUSH_MEG_COUNT", 0)
        // Received messages add one and opened notifications subtract one; for example, 3 received
        // and 1 opened leaves 2.
        SpHelper.store.putInt("PUSH_MEG_COUNT", count + 1)
    }

    override fun openNotification(message: UMessage?) {
        if (message != null) {
            //发起活动响应
            PushJumpActivity.launchFromPush(PushApplication.instance.context, message.extra)

            //消息统计
            val currentCount = SpHelper.store.getInt("PUSH_MEG_COUNT", 0)
            SpHelper.store.putInt("PUSH_MEG_COUNT", currentCount - 1)
        }
    }

    override fun handleReceived(msg: UMessage, action: Int) {

    }

    override val deviceToken: String
        get() = SpHelper.store.getString("PUSH_DEVICE_TOKEN", "")

    override fun changeAlias(aliasId: String, aliasType: String) {
        //移除旧的别名
        // Both this delete and the set in setAliasWithCallback use aliasId, the alias that
        // removeAlias removes again. The set starts inside the delete callback and runs whether
        // or not the delete succeeded.
        PushAgent.getInstance(PushApplication.instance.context).deleteAlias(aliasId, aliasType) { isSuccess, message ->
            setAliasWithCallback(aliasId, aliasType, this@UPushAgentImpl, isSuccess, message)
        }
    }

    override fun removeAlias(aliasId: String, aliasType: String) {
        // Only a successful delete is logged.
        PushAgent.getInstance(PushApplication.instance.context).deleteAlias(aliasId, aliasType) { isSuccess, message ->
            if (isSuccess) {
                Logger.logUtils.log("推送别名移除成功！--》 aliasId = $aliasId --- alisType = $aliasType")
            }
        }
    }

    override val pendingMessageJson: String
        get() {
            val message = PushSdkHelper.getMessage()
            return if (message != null) {
                // Action is 1 when notificationClick is set, else 0; an empty string means no
                // message is cached.
                buildMessageJson(message, if (notificationClick) 1 else 0)
            } else {
                ""
            }
        }

    override fun clearMessage() {
        // Resetting both the cached message and the click flag keeps a later message from
        // inheriting action 1.
        PushSdkHelper.setMessage(null)
        notificationClick = false
    }

    private fun setAliasWithCallback(aliasId: String, aliasType: String, agent: UPushAgentImpl, isSuccess: Boolean, message: String?) {
        // The delete outcome is passed in only to appear in the log line beside the set outcome.
        PushAgent.getInstance(PushApplication.instance.context).setAlias(aliasId, aliasType) { setSuccess, setMessage ->
            Logger.logUtils.log("推送别名移除：$isSuccess - $message -- 别名添加：$setSuccess -- $setMessage -> deviceId = $aliasId --- alisType = $aliasType")
            //上报至远程服务器
            reportDeviceInfo(setMessage, agent.deviceToken, setSuccess, BaseConfig.userId())
        }
    }

    private fun buildMessageJson(message: UMessage, action: Int = 0): String {
        // Wraps the message as a synchronous onReceiveMsg call, serialised with Gson.
        val jsBean = JsNativeBean<PushMessage>()
        jsBean.methodName = "onReceiveMsg"
        jsBean.setAsync(false)
        jsBean.setData(buildPushMessage(message, action))
        return Gson().toJson(jsBean)
    }

    private fun buildPushMessage(message: UMessage, action: Int = 0): PushMessage {
        // Copies the UMessage fields into Body and Message; PushMessage pairs them with the action
        // code.
        val body = Body(message.title, message.ticker, message.text, message.url, message.activity, message.custom, message.play_vibrate, message.play_sound, message.play_lights)
        val pushMessage = Message(message.msg_id, message.display_type, body, message.extra)
        return PushMessage(action, pushMessage)
    }

    private fun reportDeviceInfo(description: String?, deviceToken: String?, isSuccess: Boolean, uid: String?) {
        // JSONObject.put with a null value removes the key, so a null description, token or uid is
        // left out of the body.
        val jsonObject = JSONObject()
        jsonObject.put("description", description)
        jsonObject.put("deviceToken", deviceToken)
        jsonObject.put("success", isSuccess)
        jsonObject.put("uid", uid)
        ApiManager.ServiceHolder.pushApi!!.receiveBinding(JsonRequestBuilder().createBody(jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(TokenReportObserver())
    }

    private class TokenReportObserver : BaseHttpObserver<Any>(false) {
        override fun onStart(d: Disposable) {
        }

        override fun onSuccess(result: Any?) {
            //TODO: 推送token上报服务器成功！业务处理具体返回结果
        }

        override fun onError(e: ApiException2) {
            //TODO: 推送token上报服务器失败！业务处理
        }
    }

    companion object UPushAgentCompanion {
        val instance: UPushAgent
            get() = instanceLazy.value

        /**
         * Read when building the pending-message JSON and reset by clearMessage; internal
         * visibility lets other code in the module change it.
         */
        internal var notificationClick = false
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UPushAgentImpl() }
    }
}
