/*
 * Presenter that fetches example content for a message type and hands the result to the view as a
 * success flag plus data. Models are built in onAttach and cleared in onDetach, so a request made
 * outside that window is skipped.
 */
package com.taltevan.working.mvp.presenter

import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.type.MsgTypeEnum
import com.taltevan.working.entity.res.ExampleContentRes
import mvp.contract.ExampleCallbacks
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import app.product.ClinicRepositoryImpl
import app.product.ClinicService
import app.product.ExampleContentApiImpl
import app.product.ExampleContentService

class ExampleContentPresenter(iView: ExampleCallbacks.ExampleCallback) :
    BasePresenter2<ExampleCallbacks.ExampleCallback>(
        iView
    ), ExampleCallbacks.MessageTypeCallback {
    private var exampleModel: ExampleContentService? = null
    private var extraModel: ClinicService? = null
    override fun onAttach() {
        exampleModel = ExampleContentApiImpl()
        extraModel = ClinicRepositoryImpl()
    }

    override fun onDetach() {
        exampleModel = null
        extraModel = null
    }

    /**
     * Each call starts an independent request, and its subscription is registered through
     * addDisposable when it starts. Failure arrives as onExample(false, null), without the error.
     */
    override fun onMessageType(type: MsgTypeEnum) {
        exampleModel?.getExampleContent(type)?.compose(view?.bindLifecycle())?.subscribe(
            object : BaseHttpObserver<ExampleContentRes>() {
                public override fun onSuccess(dataBean: ExampleContentRes?) {
                    view?.onExample(true, dataBean)
                }

                override fun onError(e: ApiException2) {
                    view?.onExample(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }
}
