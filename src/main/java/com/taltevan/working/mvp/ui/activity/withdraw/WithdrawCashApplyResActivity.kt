/*
 * Shows the outcome of a withdrawal request, chosen by the "apply_res" intent extra. 0 shows
 * success, 1 shows a submitted request waiting for a result, and 2 shows a failure with the "msg"
 * extra as its reason. Any other value, including a missing extra, leaves the layout as defined.
 * The title bar's back action and the result button both just finish the screen.
 */
package com.taltevan.working.mvp.ui.activity.withdraw

import android.view.View
import app.contract.AdContracts
import app.presenter.WithdrawCashApplyResPresenter
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.trello.rxlifecycle4.LifecycleTransformer
import kotlinx.android.synthetic.main.wt_activity_withdraw_cash_apply_res.*

class WithdrawCashApplyResActivity : CommonActivity<WithdrawCashApplyResPresenter>(), AdContracts.View2 {
    override fun createPresenter(): WithdrawCashApplyResPresenter? {
        return WithdrawCashApplyResPresenter(this)
    }

    val res = -1
    override fun onCustomSetup() {

    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun getLayoutId(): Int {
        return R.layout.wt_activity_withdraw_cash_apply_res
    }

    override fun initView() {
        wt_act_qr_instruction_title_bar.setTitleText("提现")
        wt_act_qr_instruction_title_bar.setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
            override fun onBackClick() {
                finish()
            }
        })
        wt_act_wcp_res_btn.setOnClickListener {
            onBackClick(it)
        }
    }

    override fun initData() {
        // getIntExtra returns the -1 default when the extra is absent, and -1 matches no branch
        // below. WithdrawCashActivity itself sends only 1 or 2.
        val status: Int? = intent.getIntExtra("apply_res", -1)
        when (status) {
            0 -> {
                wt_act_wcp_res_img.setImageResource(R.mipmap.icon_real_name_sucess)
                wt_act_wcp_res_tv.text = "提现成功"
                wt_act_wcp_res_btn.text = "返回"
                // INVISIBLE keeps the description's space in the layout, so the other views do not
                // shift in the success state.
                wt_act_wcp_res_des.visibility = View.INVISIBLE
            }
            1 -> {
                wt_act_wcp_res_img.setImageResource(R.mipmap.icon_withdraw_waitting)
                wt_act_wcp_res_tv.text = "提现申请已提交"
                wt_act_wcp_res_btn.text = "返回"
                wt_act_wcp_res_des.text = "请等待提现结果"
            }
            2 -> {
                val msg = intent.getStringExtra("msg")
                wt_act_wcp_res_img.setImageResource(R.mipmap.icon_real_name_failed)
                wt_act_wcp_res_tv.text = "提现失败"
                // Even with the retry label, the button still runs onBackClick, which only
                // finishes this screen.
                wt_act_wcp_res_btn.text = "重新提现"
                wt_act_wcp_res_des.text = "失败原因：\n${msg}"
            }
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

}
