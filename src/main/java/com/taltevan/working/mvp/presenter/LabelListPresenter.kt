/*
 * Loads labels from a LabelRepository and passes them to a LabelContract.View2. The repository
 * exists only between onAttach and onDetach. Each subscription is bound to the view's lifecycle
 * and registered with addDisposable.
 */
package com.taltevan.working.mvp.presenter

import app.product.LabelRepository
import app.product.PatientRemoteSource
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.working.entity.res.LabelListResBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.LabelContract

class LabelListPresenter(iView: LabelContract.View2) :
    BasePresenter2<LabelContract.View2>(iView), LabelContract.Presenter {
    //数据模型
    private var model: LabelRepository? = null

    override fun onAttach() {
        model = PatientRemoteSource()
    }


    override fun onDetach() {
        model = null
    }

    override fun loadLabels(isSelected: Boolean) {
        val sourceType = 1
        val recommendType = 0
        // Only labelType varies with the argument: isSelected true sends 1, false sends 0, while
        // sourceType stays 1 and recommendType stays 0.
        val labelType = if (isSelected) 1 else 0
        model?.getRecommendAndClinicLabels(sourceType, recommendType, labelType)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<LabelListResBean>() {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(bean: LabelListResBean?) {
                    // Only the patientVos list reaches the view, so a null body gives success with
                    // a null list.
                    view?.onLabelsLoaded(true, bean?.patientVos)
                }

                override fun onError(e: ApiException2) {
                    view?.onLabelsLoaded(false, null)
                }
            })
    }
}
