/*
 * Presenter of the add-patient result page (the page only shows the outcome it was started with): it makes no
 * requests, so it holds no data source.
 */
package com.taltevan.working.mvp.presenter

import basemodule.BasePresenter2
import mvp.contract.SessionCallbacks

class AddPatientPresenter2(iView: SessionCallbacks.SessionListener) : BasePresenter2<SessionCallbacks.SessionListener>(iView) {
    override fun onAttach() {
    }

    override fun onDetach() {
    }
}
