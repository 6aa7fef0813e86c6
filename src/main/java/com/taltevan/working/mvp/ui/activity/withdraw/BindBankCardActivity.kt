/*
 * Binds the bank card that withdrawals are paid to: the card holder's name (filled in from the
 * verified identity when the server has it), the card number, the phone number the bank holds and
 * the SMS code sent to it. BindBankCardPresenter sends the code and binds the card; the outcome
 * opens RealNameResActivity as a card-binding result (type 2, with the server's message on
 * failure) and this screen closes.
 */
package com.taltevan.working.mvp.ui.activity.withdraw

import android.widget.EditText
import android.widget.TextView
import app.date.ClickThrottle
import app.date.ToastUtils3
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.CountButton
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.BankBindStatus
import com.taltevan.working.mvp.presenter.BindBankCardPresenter
import com.taltevan.working.mvp.ui.activity.RealNameResActivity
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.BindBankCardContract
import org.jetbrains.anko.startActivity

/**
 * - 描述：绑定银行卡
 */
@Route(path = "/wt/bind_bank")
class BindBankCardActivity : CommonActivity<BindBankCardPresenter>(), BindBankCardContract.View {

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun getLayoutId(): Int = R.layout.wt_activity_bind_bank_card

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_bind_bank_title_bar)
            .setTitleText("绑定银行卡")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })

        findViewById<EditText>(R.id.wt_act_bind_bank_name).hint = "请输入持卡人姓名"
        findViewById<EditText>(R.id.wt_act_bind_bank_card_no).hint = "请输入银行卡号"
        findViewById<EditText>(R.id.wt_act_bind_bank_mobile).hint = "请输入银行预留手机号"
        findViewById<EditText>(R.id.wt_act_bind_bank_code).hint = "请输入验证码"

        findViewById<CountButton>(R.id.wt_act_bind_bank_send_code).apply {
            text = "获取验证码"
            setOnClickListener {
                if (ClickThrottle.getLastClickTime()) return@setOnClickListener
                if (!checkCard()) return@setOnClickListener
                getPresenter2()?.sendCode(cardNo(), mobile(), name())
            }
        }

        findViewById<TextView>(R.id.wt_act_bind_bank_submit).apply {
            text = "确认绑定"
            setOnClickListener {
                if (ClickThrottle.getLastClickTime()) return@setOnClickListener
                if (!checkCard()) return@setOnClickListener
                val code = this@BindBankCardActivity.findViewById<EditText>(R.id.wt_act_bind_bank_code).text.toString().trim()
                if (code.isEmpty()) {
                    ToastUtils3.show("请输入验证码")
                    return@setOnClickListener
                }
                getPresenter2()?.bindCard(cardNo(), mobile(), name(), code)
            }
        }
    }

    override fun initData() {
        presenter?.loadBindStatus()
    }

    override fun createPresenter(): BindBankCardPresenter? = BindBankCardPresenter(this)

    private fun name() = findViewById<EditText>(R.id.wt_act_bind_bank_name).text.toString().trim()

    private fun cardNo() = findViewById<EditText>(R.id.wt_act_bind_bank_card_no).text.toString().replace(" ", "")

    private fun mobile() = findViewById<EditText>(R.id.wt_act_bind_bank_mobile).text.toString().trim()

    /** The name, the card number and an 11-digit phone number are needed both for the code and for binding. */
    private fun checkCard(): Boolean {
        if (name().isEmpty()) {
            ToastUtils3.show("请输入持卡人姓名")
            return false
        }
        if (cardNo().isEmpty()) {
            ToastUtils3.show("请输入银行卡号")
            return false
        }
        if (mobile().length != 11) {
            ToastUtils3.show("请输入正确的手机号")
            return false
        }
        return true
    }

    override fun onBindStatusLoaded(success: Boolean, status: BankBindStatus?) {
        if (!success || status == null) return
        // Only empty fields are filled, so nothing typed meanwhile is overwritten.
        val nameEdit = findViewById<EditText>(R.id.wt_act_bind_bank_name)
        if (nameEdit.text.isEmpty() && !status.name.isNullOrBlank()) nameEdit.setText(status.name)
        val mobileEdit = findViewById<EditText>(R.id.wt_act_bind_bank_mobile)
        if (mobileEdit.text.isEmpty() && !status.mobile.isNullOrBlank()) mobileEdit.setText(status.mobile)
    }

    override fun onCodeSent(success: Boolean, msg: String?) {
        if (!success) return
        ToastUtils3.show("验证码已发送")
        findViewById<CountButton>(R.id.wt_act_bind_bank_send_code).startCountDown()
    }

    override fun onCardBound(success: Boolean, msg: String?) {
        if (success) {
            startActivity<RealNameResActivity>("type" to 2, "res" to true)
        } else {
            startActivity<RealNameResActivity>("type" to 2, "res" to false, "msg" to msg)
        }
        finish()
    }
}
