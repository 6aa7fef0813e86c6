/*
 * Asks CourseRepository for the status of a single item and passes it, with that item's id, to the
 * view's showItemStatus. The repository is a PushRepository created in onAttach and cleared in
 * onDetach. While it is null, loadItemStatus does nothing.
 */
package com.calnero.mzt.mvp.presenter

import api.check.CourseRepository
import api.check.PushRepository
import app.callback.SchemeContract
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class ItemPresenter(iView: SchemeContract.SchemeView) : BasePresenter2<SchemeContract.SchemeView>(iView), SchemeContract.Presenter {


    private var itemService: CourseRepository? = null

    public override fun onDetach(){
        itemService = null
    }

    public override fun onAttach() {
        itemService = PushRepository()
    }

    override fun loadItemStatus(itemId: String) {
        itemService?.updateItemStatus(itemId)
            ?.compose(getView()?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Int>(){
                override fun onSuccess(t: Int?) {
                    // itemId is passed back on both success and failure so the view can match the
                    // status to the item that asked for it. On failure the status is null.
                    getView()?.showItemStatus(true,itemId,t)
                }

                override fun onError(e: ApiException2) {
                    getView()?.showItemStatus(false,itemId,null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

            })
    }


}
