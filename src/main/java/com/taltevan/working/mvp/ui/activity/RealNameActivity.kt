/*
 * Opens the wallet by collecting an ID-card name and number, checking them locally and sending
 * them to BankCardPresenter.authenticate. The presenter answers through onAuthenticateResult, which passes
 * the outcome to RealNameResActivity with type 1 and closes this screen either way, so going back
 * never returns here. onSignContractLinkLoaded belongs to the view contract but does nothing on this screen.
 */
package com.taltevan.working.mvp.ui.activity

import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.mvp.presenter.BankCardPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.WithdrawContract
import org.jetbrains.anko.startActivity
import app.date.ClickThrottle
import app.date.ToastUtils3

/**
 * - 描述：实名认证
 */
@Route(path = "/wt/open_wallet")
class RealNameActivity : CommonActivity<BankCardPresenter>(), WithdrawContract.View2 {

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun getLayoutId(): Int = R.layout.activity_real_name

    override fun onCustomSetup() {
    }

    override fun initView() {
        (findViewById<TitleTextBarView>(R.id.wt_act_qr_instruction_title_bar))
            .setTitleText("开通钱包")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })

        findViewById<TextView>(R.id.tvRealAuthenticate).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            // Checks run in order and stop at the first failure: an empty name, then an empty
            // number, then the length.
            if (findViewById<EditText>(R.id.etIdCardName).text.toString().isBlank()) {
                ToastUtils3.show("请输入身份证姓名"); return@setOnClickListener
            }

            if (findViewById<EditText>(R.id.etIdCardNumber).text.toString().isBlank()) {
                ToastUtils3.show("请输入真实身份证号码")
                return@setOnClickListener
            }

            // Length is measured on the raw text, so only exactly 16 or 18 characters pass; a
            // 17-character number, or 18 digits plus a trailing space, is rejected.
            if (findViewById<EditText>(R.id.etIdCardNumber).text.length != 18 &&
                findViewById<EditText>(R.id.etIdCardNumber).text.length != 16
            ) {
                ToastUtils3.show("请输入正确的16位或18位的身份证号")
                return@setOnClickListener
            }

            // Both values are sent untrimmed, exactly as typed.
            getPresenter2()?.authenticate(
                findViewById<EditText>(R.id.etIdCardName).text.toString(),
                findViewById<EditText>(R.id.etIdCardNumber).text.toString()
            )
        }
    }

    override fun initData() {
    }

    override fun createPresenter(): BankCardPresenter? = BankCardPresenter(this)

    override fun onSignContractLinkLoaded(success: Boolean, msg: String?) {
    }

    override fun onAuthenticateResult(success: Boolean, msg: String?) {
        if (success) {
            startActivity<RealNameResActivity>(
                "type" to 1,
                "res" to true
            )
        } else {
            // msg is attached only on failure, where the result screen shows it as the reason.
            startActivity<RealNameResActivity>(
                "type" to 1,
                "res" to false,
                "msg" to msg
            )
        }

        finish()
    }
}
