/*
 * Backs the health calendar: loadQrCode first fetches the clinic's mini-program QR code (Base64,
 * kept in qrCode for the shared posters) and reports it through onSaveResult; the screen then asks
 * loadPosters for the calendar posters. Viewing a poster and sharing one are counted on the
 * server, and their outcomes are not reported.
 */
package com.calnero.mzt.mvp.presenter

import api.check.ContentApi
import api.check.ContentRepository
import app.product.ClinicRepositoryImpl
import app.product.ClinicService
import app.product.PosterCountApiImpl
import app.product.PosterService
import basemodule.BasePresenter2
import callback.MeasureSession
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.PosterBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class CalendarPresenter(iView: MeasureSession.VelreZoCallback) :
    BasePresenter2<MeasureSession.VelreZoCallback>(iView), MeasureSession.Presenter {

    private var clinicModel: ClinicService? = null
    private var posterModel: ContentApi? = null
    private var countModel: PosterService? = null

    /** The clinic's QR code image (Base64), null until loadQrCode succeeds. */
    var qrCode: String? = null
        private set

    override fun onAttach() {
        clinicModel = ClinicRepositoryImpl()
        posterModel = ContentRepository()
        countModel = PosterCountApiImpl()
    }

    override fun onDetach() {
        clinicModel = null
        posterModel = null
        countModel = null
    }

    override fun loadQrCode() {
        clinicModel?.getAppletQrCode()?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<String>() {
                override fun onSuccess(t: String?) {
                    if (t.isNullOrEmpty()) {
                        view?.onSaveResult(false, null)
                    } else {
                        qrCode = t
                        view?.onSaveResult(true, t)
                    }
                }

                override fun onError(exception: ApiException2) {
                    view?.onSaveResult(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    override fun loadPosters() {
        posterModel?.getHealthPoster2()?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<List<PosterBean>>() {
                override fun onSuccess(t: List<PosterBean>?) {
                    view?.showPosters(true, t?.toMutableList() ?: mutableListOf())
                }

                override fun onError(exception: ApiException2) {
                    view?.showPosters(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    override fun onPosterSelected(posterId: String) {
        // updateReadCount posts to the poster's read counter.
        countModel?.updateReadCount(posterId)?.subscribe(countObserver())
    }

    override fun onPosterShared(posterId: String) {
        // updateShareCount posts to the poster's share counter.
        countModel?.updateShareCount(posterId)?.subscribe(countObserver())
    }

    private fun countObserver() = object : BaseHttpObserver<Any>(false) {
        override fun onSuccess(t: Any?) {}

        override fun onError(exception: ApiException2) {}

        override fun onStart(d: Disposable) {
            addDisposable(d)
        }
    }
}
