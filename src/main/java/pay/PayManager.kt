/*
 * Starts the payments a web page asks for. WeChat: the page's params JSON (appid, partnerid,
 * prepayid, package, noncestr, timestamp, sign) becomes a PayReq sent to the WeChat client; the
 * answer comes back to the app's WeChat callback screen. Alipay: the Alipay SDK is not part of this
 * build, so the payment answers at once as unavailable (resultStatus 6001) through AliPayEvent.
 */
package pay

import android.app.Activity
import android.content.Context
import app.date.Logger
import app.date.ToastUtils3
import com.taltevan.common.AppConfig
import com.taltevan.common.event.AliPayEvent
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

object PayManager {

    fun payWeChat(context: Context, params: String) {
        val json = try {
            JSONObject(params)
        } catch (e: Exception) {
            ToastUtils3.show("支付数据解析失败")
            return
        }
        val appId = json.optString("appid").ifEmpty { AppConfig.wxAppIdValue.orEmpty() }
        val api = WXAPIFactory.createWXAPI(context.applicationContext, appId)
        if (!api.isWXAppInstalled) {
            ToastUtils3.show("请先安装微信")
            return
        }
        api.registerApp(appId)
        val req = PayReq()
        req.appId = appId
        req.partnerId = json.optString("partnerid")
        req.prepayId = json.optString("prepayid")
        req.packageValue = json.optString("package", "Sign=WXPay")
        req.nonceStr = json.optString("noncestr")
        req.timeStamp = json.optString("timestamp")
        req.sign = json.optString("sign")
        if (!api.sendReq(req)) {
            ToastUtils3.show("启动微信支付失败")
        }
    }

    fun payAlipay(activity: Activity, params: String) {
        Logger.debug("支付宝支付不可用：${params.length}")
        val result = mapOf(
            "resultStatus" to "6001",
            "result" to "",
            "memo" to "支付宝支付不可用"
        )
        activity.runOnUiThread {
            EventBus.getDefault().post(AliPayEvent("SDK_PAY_FLAG", result))
        }
    }
}
