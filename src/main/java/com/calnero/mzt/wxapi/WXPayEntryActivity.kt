/*
 * The screen WeChat returns a payment's answer to (WeChat opens <package>.wxapi.WXPayEntryActivity):
 * the intent goes to the WeChat API, a successful payment is posted as a WeChat PayEvent, which the
 * web pages turn into the page's payment callback, and the screen closes.
 */
package com.calnero.mzt.wxapi

import android.app.Activity
import android.os.Bundle
import com.taltevan.common.AppConfig
import com.taltevan.common.event.PayEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, AppConfig.wxAppIdValue).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(PayEvent(PayEvent.TYPE_WX_PAY, "支付成功"))
        }
    }
}
