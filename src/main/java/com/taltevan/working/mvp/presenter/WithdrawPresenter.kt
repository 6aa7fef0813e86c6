/*
 * Handles a withdrawal screen: loadWithdrawInfo fetches the current withdrawal application data,
 * and withdraw submits a cash amount. Both go through a ClinicRepositoryImpl that exists only
 * between onAttach and onDetach. Each result goes to the view as a success flag plus data, and
 * every request is bound to the view's lifecycle and registered through addDisposable.
 */
package com.taltevan.working.mvp.presenter

import basemodule.BasePresenter2
import app.product.ClinicRepositoryImpl
import app.product.ClinicService
import com.taltevan.base.net.ApiException2
import com.taltevan.working.entity.WithdrawApplyBean
import mvp.contract.WithdrawContract
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import java.math.BigDecimal

class WithdrawPresenter constructor(iView: WithdrawContract.View) :
    BasePresenter2<WithdrawContract.View>(iView), WithdrawContract.Presenter {

    private var model: ClinicService? = null

    override fun onAttach() {
        this.model = ClinicRepositoryImpl()
    }

    override fun onDetach() {
        this.model = null
    }

    /**
     * cashAmount is passed through unchecked, so a zero or negative value reaches the server as
     * given.
     */
    override fun withdraw(cashAmount: BigDecimal) {
        model?.applyWithdraw(cashAmount)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<String>() {
                override fun onSuccess(result: String?) {
                    view?.showWithdrawResult(true, result)
                }

                override fun onError(e: ApiException2) {
                    // On failure the error's messageText takes the place of the result string, so
                    // the view gets one text argument in either case.
                    view?.showWithdrawResult(false, e.messageText)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    override fun loadWithdrawInfo() {
        model?.getWithdrawApply()
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<WithdrawApplyBean>() {
                override fun onSuccess(result: WithdrawApplyBean?) {
                    view?.showWithdrawInfo(true, result)
                }

                override fun onError(e: ApiException2) {
                    view?.showWithdrawInfo(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }
}
