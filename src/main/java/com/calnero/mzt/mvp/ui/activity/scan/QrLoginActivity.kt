/*
 * Confirms a scanned QR login: the QR value arrives in the intent, and the login button asks
 * BindPresenter to bind the user's mobile to it. Users whose stored settle state is not 4 get a
 * dialog that sends them to OpenCheckStateActivity instead. onBindResult either finishes on
 * success or flips the page into a retry mode, where the same button relaunches the scanner.
 */
package com.calnero.mzt.mvp.ui.activity.scan

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.date.ClickThrottle
import app.date.ToastUtils3

import app.callback.ScanLoginContract

import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.AppConfig
import com.taltevan.common.CommonActivity
import com.taltevan.common.dialog.BaseCentreDialog
import com.taltevan.common.dialog.NormalCentreDialog
import com.taltevan.common.mvp.ui.activity.ScanQrActivity
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.BindPresenter
import com.trello.rxlifecycle4.LifecycleTransformer

import org.jetbrains.anko.startActivity

@Route(path = "/app/scan_login")
class QrLoginActivity : CommonActivity<BindPresenter>(), ScanLoginContract.BindIView {
    /**
     * Set only by a failed login result; once true, the login button opens the scanner instead of
     * binding again.
     */
    private var reScan = false
    private var qrId: String? = null
    override fun getLayoutId(): Int = R.layout.activity_qr_login

    override fun onCustomSetup() {
    }


    override fun initView() {
        findViewById<TextView>(R.id.tv_cancle_scan_login).setOnClickListener {
            onCancelClick(it)
        }
        findViewById<TextView>(R.id.tv_scan_login).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) {
                // 处理快速点击
                return@setOnClickListener
            }
            onLoginClick(it)
        }
    }

    override fun initData() {
        // May be null when the launching intent lacks "qrinfo"; in that case the login button does
        // nothing.
        qrId = intent.getStringExtra("qrinfo")
    }


    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return this.bindToLifecycle()
    }

    override fun createPresenter(): BindPresenter? {
        return BindPresenter(this)
    }


    private fun onCancelClick(view: View) {
        finish()
    }

    private fun onLoginClick(view: View) {
        if (AppConfig.userSettleState == 4) {//认证
            if (!reScan) {
                // With no QR value the tap is silently ignored, neither binding nor showing a
                // message.
                if (qrId != null) {
                    presenter?.bindMobile(AppConfig.userMobile, qrId!!)
                }
            } else {
                startActivity<ScanQrActivity>()
                finish()
            }
        } else {
            // The dialog's confirm button opens OpenCheckStateActivity and closes this page;
            // dismissing it leaves the user here.
            val dialog: BaseCentreDialog = NormalCentreDialog.Factory.create(
                null,
                "检测到你暂未开通检查功能， 请开通后再登录",
                object : NormalCentreDialog.Listener {
                    override fun onDoneClick() {
                        startActivity<OpenCheckStateActivity>()
                        finish()
                    }
                }).setDoneText("去开通")
            dialog.show(this.supportFragmentManager, "settle")
        }
    }

    override fun onBindResult(success: Boolean, any: Any?) {
        if (success) {
            reScan = false
            ToastUtils3.show("扫码登录成功")
            finish()
        } else {
            ToastUtils3.show("扫码登录失败")
            reScan = true
            findViewById<ImageView>(R.id.image_scan_login_bg).setImageResource(R.mipmap.icon_login_report_failed)
            findViewById<TextView>(R.id.tv_scan_login_res).text = "二维码失效了"
            findViewById<TextView>(R.id.tv_scan_login_notice).text = "请返回重新扫码"
            findViewById<TextView>(R.id.tv_scan_login).text = "重新扫码"
        }
    }

}
