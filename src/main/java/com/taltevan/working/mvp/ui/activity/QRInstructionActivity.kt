/*
 * Shows a static page of QR code usage instructions, and its only behaviour is a title bar whose
 * back button closes the screen. It creates a WithdrawCashApplyResPresenter and fills in the
 * lifecycle and layout hooks, but initData and onCustomSetup are empty, so nothing is loaded
 * through it.
 */
package com.taltevan.working.mvp.ui.activity

import app.contract.AdContracts
import app.presenter.WithdrawCashApplyResPresenter
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.trello.rxlifecycle4.LifecycleTransformer

/**
 * - 描述：二维码使用说明
 */
class QRInstructionActivity : CommonActivity<WithdrawCashApplyResPresenter>(), AdContracts.View2 {
    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()
    override fun getLayoutId(): Int = R.layout.wt_activity_qr_instruction

    override fun onCustomSetup() {
    }

    override fun initView() {
        (findViewById<TitleTextBarView>(R.id.wt_act_qr_instruction_title_bar))
            .setTitleText("二维码使用说明")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
    }

    override fun initData() {
    }

    override fun createPresenter(): WithdrawCashApplyResPresenter? = WithdrawCashApplyResPresenter(this)
}
