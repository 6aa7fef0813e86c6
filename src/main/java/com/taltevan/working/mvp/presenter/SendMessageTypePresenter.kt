/*
 * Presenter of the message-type picker (the picker only opens the message screen for the chosen type): it makes no requests, so it holds no data source.
 */
package com.taltevan.working.mvp.presenter

import basemodule.BasePresenter2
import mvp.contract.RequestCallbacks

class SendMessageTypePresenter(iView: RequestCallbacks.RequestListener) : BasePresenter2<RequestCallbacks.RequestListener>(iView) {
    override fun onAttach() {
    }

    override fun onDetach() {
    }
}
