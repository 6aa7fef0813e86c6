/*
 * Shows the withdrawal notice page and lets the user go on to sign an electronic agreement. The
 * presenter is created for this view, and initData asks it to load the sign link. The sign link
 * reaches the page only through onSignContractLinkLoaded, which stores it in signContractLink. Tapping
 * the sign button later opens that stored link in a web page, if there is one, and then closes the
 * activity.
 */
package com.taltevan.working.mvp.ui.activity.withdraw

import android.widget.TextView

import app.date.ClickThrottle
import app.date.ToastUtils3

import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.mvp.presenter.BankCardPresenter
import com.trello.rxlifecycle4.LifecycleTransformer

import mvp.contract.WithdrawContract

import app.route.WebRouter

/**
 * 提现说明页
 */
@Route(path = "/wt/sign_guide")
class WithdrawNoticeActivity : CommonActivity<BankCardPresenter>(), WithdrawContract.WithdrawView {

    /**
     * Stays empty until onSignContractLinkLoaded receives a non-null link, so a tap before then opens
     * nothing.
     */
    private var signContractLink: String = ""

    override fun createPresenter(): BankCardPresenter? = BankCardPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_withdraw_notice

    override fun onCustomSetup() {
        // ignore
    }

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_withdraw_notice_title_bar).setTitleText("提现说明")
        findViewById<TextView>(R.id.tv_go_sign).setOnClickListener {
            // Taps that ClickThrottle reports as too fast are dropped, so several quick taps
            // neither open duplicate web pages nor finish the activity twice.
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            if (signContractLink.isNotBlank()) {
                WebRouter.openWeb(signContractLink, "电子协议", true)
            }
            // Runs whether or not a link was opened, so the button always leaves this page.
            finish()
        }
        findViewById<TitleTextBarView>(R.id.wt_act_withdraw_notice_title_bar).setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
            override fun onBackClick() { finish() }
        })
    }

    override fun initData() {
        mPresenter?.loadSignContractLink()
    }

    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun onSignContractLinkLoaded(success: Boolean, link: String?) {
        // The success flag is not checked: any non-null link is stored, even a blank one, which
        // the click handler then skips. Only a null link shows the toast.
        if (link != null) {
            signContractLink = link
        } else {
            ToastUtils3.show("签约链接为空，请检查")
        }
    }

    override fun onAuthenticateResult(success: Boolean, msg: String?) {
    }
}
