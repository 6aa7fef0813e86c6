/*
 * Presenter of the bank card binding: reads the bound card (clinic/getBindBankCards.do), sends the
 * SMS code for a card (clinic/sendBindMobileCode.do) and binds the card with that code
 * (clinic/BindBankState.do). The clinic service exists only between onAttach and onDetach; each
 * request is bound to the screen's lifecycle and each outcome reaches the view as a success flag
 * plus data or the server's message.
 */
package com.taltevan.working.mvp.presenter

import app.product.ClinicRepositoryImpl
import app.product.ClinicService
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.working.entity.BankBindStatus
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.BindBankCardContract

class BindBankCardPresenter(iView: BindBankCardContract.View) :
    BasePresenter2<BindBankCardContract.View>(iView), BindBankCardContract.Presenter {

    private var model: ClinicService? = null

    override fun onAttach() {
        model = ClinicRepositoryImpl()
    }

    override fun onDetach() {
        model = null
    }

    override fun loadBindStatus() {
        model?.getBankBindStatus()
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<BankBindStatus>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: BankBindStatus?) {
                    view?.onBindStatusLoaded(true, t)
                }

                override fun onError(exception: ApiException2) {
                    view?.onBindStatusLoaded(false, null)
                }
            })
    }

    override fun sendCode(cardNo: String, mobile: String, name: String) {
        model?.sendBindMobileCode(cardNo, mobile, name)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<String>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: String?) {
                    view?.onCodeSent(true, null)
                }

                override fun onError(exception: ApiException2) {
                    view?.onCodeSent(false, exception.displayMsg)
                }
            })
    }

    /** The failure goes to the result screen with its message, so no toast is shown for it. */
    override fun bindCard(cardNo: String, mobile: String, name: String, code: String) {
        model?.submitBankCard(cardNo, mobile, name, code)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<String>(false) {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: String?) {
                    view?.onCardBound(true, null)
                }

                override fun onError(exception: ApiException2) {
                    view?.onCardBound(false, exception.displayMsg)
                }
            })
    }
}
