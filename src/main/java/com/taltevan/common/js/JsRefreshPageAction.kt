/*
 * Relays an H5 refresh request to two audiences. The JSON is parsed and checked with isRightData.
 * A RefreshEvent carrying the refresh type is then posted for native listeners. After that a
 * JNEmitEvent is posted that wraps the re-serialized data and the methodName for H5. Input that is
 * empty or invalid returns null quietly, and the callback is never used.
 */
package com.taltevan.common.js

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.event.JNEmitEvent
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.common.event.RefreshEvent
import com.taltevan.common.js.entity.JnRefreshPageBean
import org.greenrobot.eventbus.EventBus

/**
 * 刷新页面事件处理类
 *
 * 主要功能：
 * 1. 接收H5发送的刷新事件请求
 * 2. 解析刷新事件类型和数据
 * 3. 发送相应的EventBus事件通知其他组件
 * 4. 封装刷新事件为JNEmitEvent发送给H5
 */
class JsRefreshPageAction : JsAction {

    class JsRefreshPageType : TypeToken<JsNativeBean<JnRefreshPageBean>>()

    /**
     * 处理jsBridge事件
     * 监听H5的刷新事件请求，并触发相应的刷新逻辑
     */
    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        if (json.isNullOrEmpty()) {
            return null
        }
        
        // 解析JSON数据为实体对象
        val refreshPageType = JsRefreshPageType().type
        /**
         * The type token makes Gson build the nested data as JnRefreshPageBean.
         */
        val refreshBean = Gson().fromJson<JsNativeBean<JnRefreshPageBean>>(json, refreshPageType)

        // 提取刷新事件数据
        val data = refreshBean?.data 
        
        // 验证数据有效性
        if (data == null || !data.isRightData) return null
        
        // 将刷新数据转换为JSON字符串
        val dataJson = Gson().toJson(data)
        Log.d("JsRefreshPageAction", "js call native 刷新事件 date：$dataJson")

        // 发送刷新事件
        EventBus.getDefault().post(RefreshEvent(data.type))

        // 将刷新事件封装为JNEmitEvent，用于H5通信
        val emitJson = "{\"eventBody\":$dataJson,\"name\":\"${refreshBean.methodName}\"}"
        /**
         * Native listeners get RefreshEvent before H5 gets this emit event.
         */
        EventBus.getDefault().post(JNEmitEvent(emitJson))
        return null
    }

    override fun clear() {

    }
}
