/*
 * Presenter for verifying a user's identity and fetching a contract-signing link through
 * ClinicService, forwarding each result to the view. The model exists only between onAttach and
 * onDetach. Calls outside that window are skipped by the null-safe chain. Each subscription is
 * tied to the view's lifecycle and registers its disposable with the base presenter on start. The
 * two requests differ in what they report on failure.
 */
package com.taltevan.working.mvp.presenter

import app.product.ClinicRepositoryImpl
import app.product.ClinicService
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.WithdrawContract

class BankCardPresenter(iView: WithdrawContract.View2) : BasePresenter2<WithdrawContract.View2>(iView),
    WithdrawContract.Presenter {

    private var model: ClinicService? = null

    override fun onDetach() {
        model = null
    }

    /**
     * On failure the view gets false with the exception's message text so it can show the reason.
     * On success it gets true with no message, and the response body is ignored.
     */
    override fun authenticate(name: String, identityNo: String) {
        model?.authenticateUser(name, identityNo)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onError(e: ApiException2) {
                    view?.onAuthenticateResult(false, e.messageText)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(o: Any?) {
                    view?.onAuthenticateResult(true, null)
                }
            })
    }

    /**
     * Unlike authenticate, a failure here reports false with a null link and no error message.
     */
    override fun loadSignContractLink() {
        model?.getSignContractLink()
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<String>(){
                override fun onSuccess(s: String?) {
                    view?.onSignContractLinkLoaded(true, s)
                }

                override fun onError(e: ApiException2) {
                    view?.onSignContractLinkLoaded(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    override fun onAttach() {
        model = ClinicRepositoryImpl()
    }
}
