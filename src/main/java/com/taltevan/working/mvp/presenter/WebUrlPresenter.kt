/*
 * Sends article-URL requests through a ContentApi and reports parsed content to a
 * WebUrlContract.View2. The repository is created in onAttach and cleared in onDetach, so calls
 * outside that window are skipped. Both requests build their observer with false, are bound to the
 * view's lifecycle, and register their Disposable on start.
 */
package com.taltevan.working.mvp.presenter

import api.check.ContentApi
import api.check.ContentRepository
import basemodule.BasePresenter2
import com.taltevan.base.net.ApiException2
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.disposables.Disposable
import mvp.contract.WebUrlContract
import org.json.JSONException

class WebUrlPresenter(iView: WebUrlContract.View2) :
    BasePresenter2<WebUrlContract.View2>(iView), WebUrlContract.Presenter {
    private var model: ContentApi? = null

    override fun onAttach() {
        model = ContentRepository()
    }


    override fun onDetach() {
        model = null
    }

    @Throws(JSONException::class)
    override fun removeById(id: String?) {
        // A null or blank id, such as "  ", returns before any request is made.
        if (id == null || id.isBlank()) {
            return
        }
        // The delete result is ignored on both success and error, so the view learns nothing of
        // it.
        model?.deleteAnalysisArticleUrl2(id)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<Any>(false) {
                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }

                override fun onSuccess(baseResponse: Any?) {
                    //ignore

                }

                override fun onError(e: ApiException2) {
                }
            })

    }

    /**
     * The url is sent unchecked, unlike the id in removeById.
     */
    override fun addArticle(url: String) {
        model?.analysisArticleUrl2(url)
            ?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<String>(false) {
                override fun onStart(d: Disposable) {
                    // Loading is shown before the disposable is registered, as soon as the
                    // subscription starts.
                    view?.showArticleProgress(true)
                    addDisposable(d)
                }

                override fun onSuccess(articleId: String?) {
                    view?.onArticleCreated(true, articleId)
                }

                override fun onError(e: ApiException2) {
                    view?.onArticleCreated(false, null)
                }
            })
    }
}
