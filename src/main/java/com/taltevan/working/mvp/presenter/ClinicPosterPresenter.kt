/*
 * Loads clinic poster data for a PosterListener view. It handles two requests: a paged poster list
 * under a parent id, and the list of poster categories. Both go through a ContentApi that is
 * created in onAttach and cleared in onDetach, so a call made before attaching or after detaching
 * sends nothing and the view hears nothing. Each request is bound to the view's lifecycle, and its
 * Disposable goes to addDisposable as soon as the subscription starts. The view then gets true
 * with the data, or false with null on error.
 */
package com.taltevan.working.mvp.presenter

import android.annotation.SuppressLint
import api.check.ContentApi
import api.check.ContentRepository
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import com.taltevan.common.entity.ClinicPostersBean
import com.taltevan.common.entity.PosterBean
import com.taltevan.common.entity.res.ListResBean
import contract.PosterCallbacks
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable

class ClinicPosterPresenter(iView: PosterCallbacks.PosterListener) :
    BasePresenter2<PosterCallbacks.PosterListener>(
        iView
    ), PosterCallbacks.PosterActionListener {
    /**
     * Null until onAttach and again after onDetach; both load methods use safe calls on it, so a
     * null model turns a call into a silent no-op.
     */
    private var model: ContentApi? = null


    override fun onDetach() {
        model = null
    }


    override fun loadPosterPage(pageNo: Int?, pageSize: Int?, parentId: String?) {
        // If any argument is null the request is not sent and no callback reaches the view, so a
        // caller waiting on onPosterLoaded gets no answer at all.
        if (pageNo == null || pageSize == null || parentId == null) return
        model?.getPosterList2(
            pageNo,
            pageSize,
            parentId
        )
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object :
                BaseHttpObserver<ListResBean<ClinicPostersBean>>(true) {
                override fun onSuccess(bean: ListResBean<ClinicPostersBean>?) {
                    view?.onPosterLoaded(true, bean)
                }

                override fun onError(e: ApiException2) {
                    view?.onPosterLoaded(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })

    }

    override fun loadPosters() {
        model?.getPosterCategoryList2()
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<java.util.ArrayList<PosterBean>>(true) {
                @SuppressLint("LongLogTag")
                override fun onSuccess(data: java.util.ArrayList<PosterBean>?) {
                    view?.onPosterCategoriesLoaded(true, data)
                }

                @SuppressLint("LongLogTag")
                override fun onError(e: ApiException2) {
                    view?.onPosterCategoriesLoaded(false, null)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    override fun onAttach() {
        model = ContentRepository()
    }


}
