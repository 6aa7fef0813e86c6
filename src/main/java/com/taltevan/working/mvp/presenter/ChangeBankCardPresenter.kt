/*
 * Presenter of the change-bank-card screen (the screen hands on to the bank card binding): it makes no requests, so it holds no data source.
 */
package com.taltevan.working.mvp.presenter

import basemodule.BasePresenter2
import mvp.contract.BaseCallbacks

class ChangeBankCardPresenter(iView: BaseCallbacks.BaseListener) : BasePresenter2<BaseCallbacks.BaseListener>(iView) {
    override fun onAttach() {
    }

    override fun onDetach() {
    }
}
