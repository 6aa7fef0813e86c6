/*
 * Loads the current user's message statistics through MessageApi and passes them to the view with
 * a success flag. The API instance is created in onAttach and cleared in onDetach, and the request
 * is tied to the view through bindLifecycle, with its subscription registered via addDisposable
 * when it starts.
 */
package com.calnero.mzt.mvp.presenter

import app.callback.MessageStatisticsContract
import app.product.MessageApi
import app.product.MessageApiImpl
import basemodule.BasePresenter2
import com.taltevan.base.entity.HttpResult
import com.taltevan.base.net.ApiException2
import com.taltevan.working.entity.MyMsgStatistics
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

/**
 * 消息统计
 */
class MessageStatisticsPresenter : BasePresenter2<MessageStatisticsContract.View>, MessageStatisticsContract.Presenter {

    private var model: MessageApi? = null

    constructor(iView : MessageStatisticsContract.View) : super(iView)

    override fun onAttach() {
        model = MessageApiImpl()
    }

    override fun onDetach() {
        model = null
    }

    /**
     * Does nothing if called before onAttach or after onDetach, since model is then null. On error
     * the view receives false and null, and the exception's details are not passed on.
     */
    override fun getMsgStatistics() {
        model?.getMyMsgStatistics2()?.compose(view?.bindLifecycle<HttpResult<MyMsgStatistics>>())?.subscribe(object : BaseHttpObserver<MyMsgStatistics>() {
            override fun onStart(d: Disposable) {
                addDisposable(d)
            }

            override fun onSuccess(statistics: MyMsgStatistics?) {
                view?.onMsgStatistics(true, statistics)
            }

            override fun onError(e: ApiException2) {
                view?.onMsgStatistics(false, null)
            }
        })
    }

}
