/*
 * The clinic's wallet: the balance, the amount that may be withdrawn now, the frozen amount and the
 * total earned, loaded from the clinic service each time the screen comes to the front. The
 * withdraw button opens the bank card binding until a card is bound, then the withdrawal notice
 * (where the e-contract is signed) until the contract is signed, then the withdrawal screen.
 */
package com.taltevan.working.mvp.ui.activity.withdraw

import android.widget.TextView
import app.date.ClickThrottle
import app.product.ClinicRepositoryImpl
import app.route.WorkRoutes
import basemodule.BasePresenter2
import basemodule.BaseView2
import com.taltevan.base.entity.HttpResult
import com.taltevan.base.net.ApiException2
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.entity.AccountBean
import com.trello.rxlifecycle4.LifecycleTransformer
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import org.jetbrains.anko.startActivity

class MyWalletActivity : CommonActivity<BasePresenter2<BaseView2>>() {

    private var account: AccountBean? = null

    override fun getLayoutId(): Int = R.layout.wt_activity_my_wallet

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_my_wallet_title_bar)
            .setTitleText("我的钱包")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })
        findViewById<TextView>(R.id.wt_act_my_wallet_withdraw_btn).setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            val bean = account ?: return@setOnClickListener
            when {
                bean.bindCardFlag != 1 -> WorkRoutes.openBindBank()
                bean.signFlag != 1 -> WorkRoutes.openSignGuide()
                else -> startActivity<WithdrawCashActivity>()
            }
        }
    }

    override fun initData() {}

    override fun onResume() {
        super.onResume()
        loadAccount()
    }

    private fun loadAccount() {
        ClinicRepositoryImpl().getAccount()
            .compose(bindToLifecycle<HttpResult<AccountBean>>())
            .subscribe(object : BaseHttpObserver<AccountBean>() {
                override fun onStart(d: Disposable) {}

                override fun onSuccess(t: AccountBean?) {
                    if (t == null) return
                    account = t
                    findViewById<TextView>(R.id.wt_act_my_wallet_balance).text = t.balance.toPlainString()
                    findViewById<TextView>(R.id.wt_act_my_wallet_cash).text = t.cashAmount.toPlainString()
                    findViewById<TextView>(R.id.wt_act_my_wallet_freeze).text = t.freezeAmount.toPlainString()
                    findViewById<TextView>(R.id.wt_act_my_wallet_income).text = t.totalIncome.toPlainString()
                }

                override fun onError(exception: ApiException2) {}
            })
    }

    override fun createPresenter(): BasePresenter2<BaseView2>? = null

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()
}
