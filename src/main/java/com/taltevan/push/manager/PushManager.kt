/*
 * Forwards push operations to the shared UPushAgentImpl instance, gating every call on hasInit,
 * which only setDeviceToken changes. Callers must store a non-empty device token first. Until then
 * the mutating calls do nothing, and the token and pending-message getters return empty strings.
 * Every mutator returns the singleton so calls can be chained.
 */
package com.taltevan.push.manager

import com.umeng.message.entity.UMessage

/**
 * 推送服务接口的门面类
 */
class PushManager {
    /**
     * 初始化SDK 是否初始化成功标记
     */
    private var hasInit = false

    /**
     * 保存 deviceToken，保存成功即视为初始化成功
     */
    fun setDeviceToken(deviceToken: String): PushManager {
        // Each call overwrites the flag, so a later empty token turns the facade off again.
        hasInit = UPushAgentImpl.instance.setDeviceToken(deviceToken)
        // Returns the companion singleton rather than this; the two are the same only when the
        // object was reached through instance.
        return instance
    }

    fun countMessage(msg: UMessage): PushManager {
        if (hasInit) {
            UPushAgentImpl.instance.countMessage(msg)
        }
        return instance
    }

    fun openNotification(message: UMessage?): PushManager {
        if (hasInit) {
            UPushAgentImpl.instance.openNotification(message)
        }
        return instance
    }

    val deviceToken: String
        get() = if (!hasInit) "" else UPushAgentImpl.instance.deviceToken

    fun changeAlias(aliasId: String, aliasType: String): PushManager {
        if (hasInit) {
            UPushAgentImpl.instance.changeAlias(aliasId, aliasType)
        }
        return instance
    }

    fun removeAlias(aliasId: String, aliasType: String): PushManager {
        if (hasInit) {
            UPushAgentImpl.instance.removeAlias(aliasId, aliasType)
        }
        return instance
    }

    /**
     * 获取当前缓存的待响应的消息
     *
     * @return String
     */
    fun getPendingMessageJson(): String {
        return if (hasInit) UPushAgentImpl.instance.pendingMessageJson else ""
    }

    fun clearMessage(): PushManager {
        if (hasInit) {
            UPushAgentImpl.instance.clearMessage()
        }
        return instance
    }

    fun handleReceived(msg: UMessage, action: Int = 0): PushManager {
        if (hasInit) {
            UPushAgentImpl.instance.handleReceived(msg, action)
        }
        return instance
    }

    companion object PushManagerCompanion {
        val instance: PushManager
            get() = instanceLazy.value

        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PushManager() }
    }
}
