/*
 * Runs two assistant-message requests through a MessageApi and reports results to an
 * AssistantContract.View2. The model exists only between onAttach and onDetach, and the safe calls
 * make any request outside that window do nothing. Each request passes through the view's
 * bindLifecycle transformer, and its Disposable goes to addDisposable as soon as it starts.
 */
package com.taltevan.working.mvp.presenter

import app.product.MessageApi
import app.product.MessageApiImpl
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.working.entity.AssistantMsgBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import java.util.ArrayList
import mvp.contract.AssistantContract

class AssistantMsgPresenter(iView: AssistantContract.View2) :
    BasePresenter2<AssistantContract.View2>(iView), AssistantContract.Presenter {
    private var model: MessageApi? = null

    override fun onAttach() {
        model = MessageApiImpl()
    }

    override fun onDetach() {
        model = null
    }


    /**
     * Sends the read-flag update; success and error are both dropped, so the view gets no
     * callback.
     */
    override fun markMessagesRead() {
        model?.updateMyAssistantMsgReadFlag2()
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(baseResponse: Any?) {
                    }


                override fun onError(e: ApiException2) {
                }
            })

    }

    override fun loadAssistantMessages() {
        model?.queryMyAssistantMsgList2()
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<ArrayList<AssistantMsgBean>>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(beans: ArrayList<AssistantMsgBean>?) {
                    view?.onAssistantMessagesLoaded(true, beans)
                }

                // On failure the view receives false with a null list, so it must accept null.
                override fun onError(e: ApiException2) {
                    view?.onAssistantMessagesLoaded(false, null)
                }
            })
    }
}
