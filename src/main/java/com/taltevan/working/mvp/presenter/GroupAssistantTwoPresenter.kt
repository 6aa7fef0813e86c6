/*
 * Presenter of the second assistant-group guide page (the page only shows the guide and shares it): it makes no requests, so it holds no data source.
 */
package com.taltevan.working.mvp.presenter

import basemodule.BasePresenter2
import mvp.contract.ShareCallbacks

class GroupAssistantTwoPresenter(iView: ShareCallbacks.ShareListener) : BasePresenter2<ShareCallbacks.ShareListener>(iView) {
    override fun onAttach() {
    }

    override fun onDetach() {
    }
}
