/*
 * Opens the activity_change_bank_card layout with a ChangeBankCardPresenter attached. The view
 * setup, data loading and onSetup hooks are empty, so the screen binds no views and requests
 * nothing itself. WithdrawCashActivity opens it from its change-card link.
 */
package com.taltevan.working.mvp.ui.activity.withdraw

import com.taltevan.common.CommonActivity
import com.taltevan.working.R
import com.taltevan.working.mvp.presenter.ChangeBankCardPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.BaseCallbacks

class ChangeBankCardActivity : CommonActivity<ChangeBankCardPresenter>(), BaseCallbacks.BaseListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_change_bank_card
    }

    override fun initView() {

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
