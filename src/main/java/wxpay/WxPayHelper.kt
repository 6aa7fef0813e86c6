/*
 * WeChat calls a web page starts through the JS bridge. startPay hands the page's order JSON to
 * PayManager, which sends it to the WeChat client as a PayReq. invoiceAuth opens WeChat's invoice
 * authorization page: res is either the page's URL or a JSON object holding it under "url". When
 * WeChat is not installed, the user is told so and nothing is sent.
 */
package wxpay

import android.content.Context
import app.date.ToastUtils3
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonApplication
import com.tencent.mm.opensdk.modelbiz.WXInvoiceAuthInsert
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject
import pay.PayManager

object WxPayHelper {

    @JvmStatic
    fun startPay(context: Context, params: String) {
        PayManager.payWeChat(context, params)
    }

    @JvmStatic
    fun invoiceAuth(res: String) {
        val context = CommonApplication.instance.context ?: return
        val url = try {
            JSONObject(res).optString("url")
        } catch (e: Exception) {
            res
        }
        if (url.isNullOrEmpty()) {
            ToastUtils3.show("发票授权数据解析失败")
            return
        }
        val appId = AppConfig.wxAppIdValue.orEmpty()
        val api = WXAPIFactory.createWXAPI(context.applicationContext, appId)
        if (!api.isWXAppInstalled) {
            ToastUtils3.show("请先安装微信")
            return
        }
        api.registerApp(appId)
        val req = WXInvoiceAuthInsert.Req()
        req.url = url
        if (!api.sendReq(req)) {
            ToastUtils3.show("启动微信发票授权失败")
        }
    }
}
