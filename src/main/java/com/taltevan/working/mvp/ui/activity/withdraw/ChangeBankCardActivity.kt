/*
 * Opens the activity_change_bank_card layout with a ChangeBankCardPresenter attached. It requests
 * nothing itself: its button opens the bank card binding, where a new card replaces the bound one,
 * and this screen closes. WithdrawCashActivity opens it from its change-card link.
 */
package com.taltevan.working.mvp.ui.activity.withdraw

import android.widget.TextView
import app.date.ClickThrottle
import app.route.WorkRoutes
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.mvp.presenter.ChangeBankCardPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.BaseCallbacks

class ChangeBankCardActivity : CommonActivity<ChangeBankCardPresenter>(), BaseCallbacks.BaseListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_change_bank_card
    }

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_change_bank_card_title_bar)
            .setTitleText("更换银行卡")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        findViewById<TextView>(R.id.wt_act_change_bank_card_btn).setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            WorkRoutes.openBindBank()
            finish()
        }
    }

    override fun initData() {

    }

    override fun createPresenter(): ChangeBankCardPresenter? {
        return ChangeBankCardPresenter(this)
    }

    /**
     * RxLifecycle's bindToLifecycle ties the presenter's streams to this activity's lifecycle.
     */
    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun onCustomSetup() {

    }
}
