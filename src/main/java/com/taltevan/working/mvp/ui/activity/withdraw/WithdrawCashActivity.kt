/*
 * Withdrawal screen, reachable through the route "/wt/withdraw_cash". initData asks
 * WithdrawPresenter for the withdrawal info, and showWithdrawInfo keeps the returned bean and
 * fills in the amount, fee and last four card digits. The withdraw button reads the amount from
 * that stored bean and calls presenter.withdraw only when the amount is above one.
 * showWithdrawResult then opens WithdrawCashApplyResActivity with apply_res 1 or 2 and closes this
 * screen.
 */
package com.taltevan.working.mvp.ui.activity.withdraw

import android.annotation.SuppressLint
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.CommonActivity
import com.taltevan.working.R
import com.taltevan.working.entity.WithdrawApplyBean
import com.taltevan.working.mvp.presenter.WithdrawPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.WithdrawCashContract
import kotlinx.android.synthetic.main.wt_activity_withdraw_cash1.*
import org.jetbrains.anko.startActivity
import app.date.ClickThrottle
import app.date.ResultToastManager
import java.math.BigDecimal

@Route(path = "/wt/withdraw_cash")
class WithdrawCashActivity : CommonActivity<WithdrawPresenter>(), WithdrawCashContract.View2 {

    /**
     * Stays null until a successful load, and while it is null withdraw taps do nothing.
     */
    private var withdrawApplyBean: WithdrawApplyBean? = null

    override fun onCustomSetup() {

    }

    override fun getLayoutId(): Int {
        return R.layout.wt_activity_withdraw_cash1
    }

    override fun initView() {
        wt_act_withdraw_cash_btn.setOnClickListener {
            this.onWithdrawClick(it)
        }
        wt_act_withdraw_back.setOnClickListener {
            this.onBackClick(it)
        }
        tvWithdrawChangeCard.setOnClickListener {
            this.onChangeCardClick(it)
        }
    }

    override fun initData() {
        presenter?.loadWithdrawInfo()
    }

    override fun initStatusBar() {
        setStatusBarColor(R.color.transparent, true)
    }

    private fun onBackClick(view: View) {
        if (ClickThrottle.isFastClick()) {
            return
        }
        finish()
    }

    override fun createPresenter(): WithdrawPresenter? {
        return WithdrawPresenter(this)
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    private fun onWithdrawClick(view: View) {
        if (ClickThrottle.isFastClick()) {
            return
        }
        withdrawApplyBean?.cashAmount?.let { money ->
            val minAmount =BigDecimal.ONE
            // BigDecimal.compareTo ignores scale and returns 1 only for a strictly larger value:
            // 1.01 withdraws, while 1.00 compares as 0 and shows the toast.
            when (money.compareTo(minAmount)) {
                1 -> presenter?.withdraw(money)
                else -> {
                    ResultToastManager.showMessage("提现金额必须大于1元哦")
                }
            }
        }
    }

    private fun onChangeCardClick(view: View) {
        if (ClickThrottle.isFastClick()) {
            return
        }
        startActivity<ChangeBankCardActivity>()
    }

    @SuppressLint("SetTextI18n")
    override fun showWithdrawInfo(success: Boolean, applyBean: WithdrawApplyBean?) {
        if (!success || applyBean == null) return
        this.withdrawApplyBean = applyBean
        // A zero or negative amount is shown as "0.00". A positive amount is shown through
        // toString, so it keeps the bean's own scale; for example 12.5 shows "12.5".
        if (applyBean.cashAmount.compareTo(BigDecimal.ZERO) == 1) {
            tvMoneyCount.text = applyBean.cashAmount.toString()
        } else {
            tvMoneyCount.setText("0.00")
        }
        tvWithdrawCharge.setText(applyBean.fee.toString())
        val cardNum = applyBean.cardNum
        // Only numbers longer than four characters are shortened to their last four, for example
        // "1234567890" becomes "7890". Shorter or blank numbers leave the view unchanged.
        if (cardNum!=null && cardNum.isNotBlank() && cardNum.length >4){
            tvBankCardShortNum.text = cardNum.subSequence(cardNum.length-4,cardNum.length)
        }
    }

    override fun showWithdrawResult(success: Boolean, msg: String?) {
        if (success) {
            // Both branches finish, so pressing back on the result screen does not return here.
            // Code 1 means submitted, and code 2 means failed, with msg as the reason.
            startActivity<WithdrawCashApplyResActivity>("apply_res" to 1)
            finish()
        } else {
            startActivity<WithdrawCashApplyResActivity>("apply_res" to 2, "msg" to msg)
            finish()
        }
    }
}
