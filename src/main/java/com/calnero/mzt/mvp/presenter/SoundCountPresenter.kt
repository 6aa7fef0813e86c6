/*
 * Loads the signed-in user's check cards (the remaining volume and a paged list of card records)
 * for the card volume screen: a fresh load starts at page 1, a load-more asks for the next page.
 * The result goes to the view with the same isMore flag.
 */
package com.calnero.mzt.mvp.presenter

import api.check.CheckApiClient
import api.check.ExamApi
import app.callback.SoundCountContracts
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.AppConfig
import com.taltevan.common.entity.SoundBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class SoundCountPresenter(iView: SoundCountContracts.View) :
    BasePresenter2<SoundCountContracts.View>(iView), SoundCountContracts.Presenter {

    private var model: ExamApi? = null

    private var pageNo = 1

    override fun onAttach() {
        model = CheckApiClient()
    }

    override fun onDetach() {
        model = null
    }

    override fun loadData(isMore: Boolean) {
        val page = if (isMore) pageNo + 1 else 1
        model?.getSoundInfo(page, getPageSize(), AppConfig.userMobile)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<SoundBean>() {
                override fun onSuccess(t: SoundBean?) {
                    pageNo = page
                    view?.showSoundCount(true, isMore, t)
                }

                override fun onError(exception: ApiException2) {
                    view?.showSoundCount(false, isMore, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }
}
