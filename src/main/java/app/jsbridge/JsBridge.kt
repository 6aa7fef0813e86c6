/*
 * Exposes app functions to web page scripts: payment launch, invoice authorization, device id
 * lookup and page close. appPay records the page's result address in payResultUrl before it hands
 * the raw JSON to WxPayHelper.
 */
package app.jsbridge

import android.text.TextUtils
import android.webkit.JavascriptInterface
import app.date.ToastUtils3
import com.taltevan.base.BaseConfig
import com.taltevan.base.event.AppOutEvent
import com.taltevan.common.CommonApplication
import wxpay.WxPayHelper
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class JsBridge : JsAppCallback, JsWebCallback {
    /**
     * Set by appPay from the wxPayResultUrl key. It is an empty string when that key is missing
     * and null until a payment starts.
     */
    var payResultUrl: String? = null

    fun reset() {
        // Intentionally left empty.
    }

    @JavascriptInterface
    override fun appPay(payType: String, params: String) {
        if (!TextUtils.isEmpty(params)) {
            try {
                // A malformed params string throws JSONException here and shows the first toast.
                // Any other failure, such as a null application or context, shows the second
                // toast.
                val jsonObject = JSONObject(params)
                //发起支付后赋值跳转结果
                payResultUrl = jsonObject.optString("wxPayResultUrl")
                WxPayHelper.startPay(CommonApplication.instance.context!!, params)
            } catch (e: JSONException) {
                ToastUtils3.toast.show("支付数据解析失败")
            } catch (e: Exception) {
                ToastUtils3.toast.show("启动微信支付失败")
            }
        }
    }

    @JavascriptInterface
    override fun wxInvoiceAuthFromApp(res: String) {
        WxPayHelper.invoiceAuth(res)
    }

    @JavascriptInterface
    override fun shareFromApp(res: String) {
        // Sharing is not handled.
    }

    @JavascriptInterface
    override fun getDeviceIdFromApp(): String? {
        return BaseConfig.getDeviceId()
    }

    @JavascriptInterface
    override fun closePageFromApp() {
        // Nothing closes here; the page closes only if an AppOutEvent subscriber acts on the
        // event.
        EventBus.getDefault().post(AppOutEvent())
    }
}
