/*
 * Receives the H5 paymentResult message and parses it into JsNativeBean<JnPaymentResBean>. It then
 * branches on the flags in that data. WeChat mini-program results go only through
 * handlePaymentResult. Other results post PayEvent(0) and a JNPaymentEvent with the renamed method
 * on success, then open the orders page for virtual or physical orders. success() is called on
 * every path that gets past the empty-input check.
 */
package com.taltevan.common.js

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.taltevan.bridge.js.action.JsAction
import com.taltevan.bridge.js.action.JsActionCallback
import com.taltevan.bridge.js.entity.JsNativeBean
import com.taltevan.common.H5Navigator
import com.taltevan.common.event.JNPaymentEvent
import com.taltevan.common.event.PayEvent
import com.taltevan.common.js.entity.JnPaymentResBean
import org.greenrobot.eventbus.EventBus

/**
 * 支付结果事件处理类
 *
 * 主要功能：
 * 1. 接收H5发送的支付结果回调（paymentResult事件）
 * 2. 处理支付成功/失败的业务逻辑
 * 3. 发送相应的EventBus事件进行页面跳转或刷新
 * 4. 特殊处理微信小程序支付结果
 */
class JsPaymentResultAction : JsAction {

    class JsPaymentResultType : TypeToken<JsNativeBean<JnPaymentResBean>>()

    /**
     * 处理jsBridge事件
     * 监听H5的paymentResult事件，处理支付结果并执行相应的业务逻辑
     */
    override fun handle(json: String?, callBack: JsActionCallback?): String? {
        /**
         * Only null or empty input is rejected here with an error; all later paths end in
         * success().
         */
        if(json.isNullOrEmpty()) {
            callBack?.onError("订单支付结果返回参数错误")
            return null
        }
        
        Log.d("JsPaymentResultAction", "js call native 支付成功 JSON：$json")
        
        // 解析JSON数据为实体对象
        val paymentResultType = JsPaymentResultType().type
        val jsonPaymentBean =
            Gson().fromJson<JsNativeBean<JnPaymentResBean>>(json, paymentResultType)
        
        // 特殊处理微信小程序支付
        if (jsonPaymentBean.data?.isWxMiniPay == true) {
            // Returning early keeps the general handling below from running a second time, so
            // mini-program payments never post PayEvent(0).
            handlePaymentResult(json, jsonPaymentBean)
            callBack?.success()
            return null
        }

        // 处理普通支付成功的情况
        if (jsonPaymentBean.data?.isPaySuccess == true) {
            // 发送支付成功事件
            EventBus.getDefault().post(PayEvent(0,"购买成功"))

            // 将事件方法名从paymentResult转换为onPaymentResult
            // 这样H5可以监听支付结果回调
            val replace = json.replace("paymentResult", "onPaymentResult")
            // This is a plain text replacement over the whole JSON, so
            // "methodName":"paymentResult" becomes "onPaymentResult", and so does any other
            // occurrence of the word.
            Log.d("JsPaymentResultAction", "js call native 支付成功 回调H5 JSON：$replace")

            // 发送支付结果事件给H5
            EventBus.getDefault().post(JNPaymentEvent(replace))
        }

        // 处理虚拟商品订单
        if (jsonPaymentBean.data?.isVirtualOrder == true) {
            // Virtual is checked first, and both order kinds open the same page. In this path the
            // check does not depend on isPaySuccess. When neither flag is set, nothing opens.
            H5Navigator.openOrders()
        } else if (jsonPaymentBean.data?.isPhysicalOrder == true) {
            // 处理实物商品订单
            H5Navigator.openOrders()
        }
        
        // 执行成功回调
        callBack?.success()

        /**
         * The outcome reaches H5 through EventBus and the callback, not through this return value.
         */
        return null
    }

    /**
     * 处理支付结果事件
     * 通过EventBus发送支付结果给H5页面
     *
     * @param json 支付结果的JSON字符串
     * @param object 解析后的支付结果对象
     */
    private fun handlePaymentResult(json: String, `object`: JsNativeBean<JnPaymentResBean>) {
        // bizType 5 posts PayEvent(2) and opens result page 1, and 6 posts PayEvent(3) and result
        // page 2. Any other bizType only forwards the JNPaymentEvent. The order flags are checked
        // only when payment did not succeed.
        if (`object`.data?.isPaySuccess == true) {
            if (`object`.data?.bizType == 5) {
                EventBus.getDefault().post(PayEvent(2,"开通成功"))
                H5Navigator.openOpenResult(1)
            }
            if (`object`.data?.bizType == 6) {
                EventBus.getDefault().post(PayEvent(3,"续费成功"))
                H5Navigator.openOpenResult(2)
            }
            // 支付成功的情况
            // 将事件方法名转换为onPaymentResult
            val replace = json.replace("paymentResult", "onPaymentResult")

            Log.d("JsPaymentResultAction", "js call native 支付成功 回调H5 JSON：$replace")
            // 发送支付成功结果给H5
            EventBus.getDefault().post(JNPaymentEvent(replace))
        } else if (`object`.data?.isVirtualOrder == true) {
            // 虚拟订单处理
            H5Navigator.openOrders()
        } else if (`object`.data?.isPhysicalOrder == true) {
            // 实物订单处理
            H5Navigator.openOrders()
        }
    }

    override fun clear() {
    }
}
