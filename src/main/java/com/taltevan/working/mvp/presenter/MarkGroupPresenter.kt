/*
 * Presenter of the label group screen: loads the clinic's labels (with the most a patient may
 * carry and the longest name allowed), saves the edited list, creates a label and submits the
 * picked labels. The data sources exist only between onAttach and onDetach; each request is bound
 * to the screen's lifecycle and reports a success flag.
 */
package com.taltevan.working.mvp.presenter

import app.product.ClinicRepositoryImpl
import app.product.ClinicService
import app.product.LabelRepository
import app.product.PatientRemoteSource
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.working.entity.LabelBean
import com.taltevan.working.entity.res.LabelListResBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.LabelContract

class MarkGroupPresenter(iView: LabelContract.View) :
    BasePresenter2<LabelContract.View>(iView), LabelContract.GroupPresenter {

    private var labelModel: LabelRepository? = null
    private var clinicModel: ClinicService? = null

    override fun onAttach() {
        labelModel = PatientRemoteSource()
        clinicModel = ClinicRepositoryImpl()
    }

    override fun onDetach() {
        labelModel = null
        clinicModel = null
    }

    /** The clinic's labels (type 1), for the screen's flag. */
    override fun loadLabelList(flag: Int) {
        labelModel?.getRecommendAndClinicLabels(1, flag, 0)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<LabelListResBean>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: LabelListResBean?) {
                    view?.onLabelListLoaded(true, t)
                }

                override fun onError(exception: ApiException2) {
                    view?.onLabelListLoaded(false, null)
                }
            })
    }

    override fun saveLabels(labels: List<LabelBean>) {
        clinicModel?.saveLabels(labels.map { it.name })
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {
                    view?.onLabelSaved(true)
                }

                override fun onError(exception: ApiException2) {
                    view?.onLabelSaved(false)
                }
            })
    }

    override fun createLabel(newLabel: String) {
        clinicModel?.addLabel2(newLabel)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {
                    view?.onLabelCreated(true, newLabel)
                }

                override fun onError(exception: ApiException2) {
                    view?.onLabelCreated(false, newLabel)
                }
            })
    }

    /** The picked labels go out as one string joined by "#", as patients carry them. */
    override fun submitSelectedLabels(labels: List<String>) {
        clinicModel?.updateLabel2(labels.joinToString("#"))
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(t: Any?) {
                    view?.onSelectResult(true)
                }

                override fun onError(exception: ApiException2) {
                    view?.onSelectResult(false)
                }
            })
    }
}
