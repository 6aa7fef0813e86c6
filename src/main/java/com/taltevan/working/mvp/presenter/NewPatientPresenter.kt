/*
 * Presenter of the new-patient notice (the screen only shows the patient it was started with): it makes no
 * requests, so it holds no data source.
 */
package com.taltevan.working.mvp.presenter

import basemodule.BasePresenter2
import mvp.contract.StateCallbacks

class NewPatientPresenter(iView: StateCallbacks.StateListener) : BasePresenter2<StateCallbacks.StateListener>(iView) {
    override fun onAttach() {
    }

    override fun onDetach() {
    }
}
