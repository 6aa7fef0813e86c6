/*
 * Loads the news screen: refresh fetches the headlines and the first news page together and hands
 * them over as one NewsDataResBean; loadNews(true) fetches the next news page and appends it.
 * Opening an article counts the read and shows it.
 */
package com.calnero.mzt.mvp.presenter

import api.check.ContentApi
import api.check.ContentRepository
import basemodule.BasePresenter2
import callback.NewsListContract
import com.calnero.mzt.entity.res.NewsDataResBean
import com.calnero.mzt.entity.res.NewsPageRes
import com.taltevan.base.entity.HttpResult
import com.taltevan.base.net.ApiException2
import com.taltevan.common.H5Navigator
import com.taltevan.common.entity.res.NewsListResBean
import http.rx.BaseHttpObserver
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Refresh and load-more share pageNo; both change it only after a successful reply, so a failed
 * load-more asks for the same page again on the next try.
 */
class NewsListPresenter(iView: NewsListContract.View) :
    BasePresenter2<NewsListContract.View>(iView), NewsListContract.Presenter {

    /**
     * Null outside the onAttach to onDetach window: refresh then returns at once and
     * loadNews(true) does nothing, but openArticle still opens the article without counting the
     * read.
     */
    private var model: ContentApi? = null

    /** The news page last loaded, starting at 1. */
    private var pageNo = 1

    override fun onAttach() {
        model = ContentRepository()
    }

    override fun onDetach() {
        model = null
    }

    override fun refresh() {
        val api = model ?: return
        // zip emits a single NewsDataResBean only after both first-page requests have answered; if
        // either request fails, the combined stream fails and onError reports it.
        Observable.zip(
            api.getHeadlinesList2(1, HEADLINE_COUNT),
            api.getNewsList2(1, getPageSize())
        ) { headlines: HttpResult<NewsListResBean>, news: HttpResult<NewsListResBean> ->
            // The news page decides success; missing headlines only leave the top empty.
            if (!news.success) throw ApiException2(-1024, news.msg)
            // A missing total becomes 0, which makes isHaveMore false; for example, with a page
            // size of 10 and a total of 23, page 1 gives 10 < 23, so more pages follow.
            NewsDataResBean(
                if (headlines.success) headlines.data?.rows else null,
                NewsPageRes(news.data?.rows, news.data?.total ?: 0, 1, getPageSize())
            )
        }.compose(view?.bindLifecycle())
            .subscribe(object : Observer<NewsDataResBean> {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onNext(t: NewsDataResBean) {
                    // Resetting here makes the next load-more ask for page 2, whatever page was
                    // loaded before the refresh.
                    pageNo = 1
                    view?.showNewsData(true, t)
                }

                override fun onError(e: Throwable) {
                    // pageNo stays unchanged, so the list position from before the failed refresh
                    // is kept.
                    view?.showNewsData(false, null)
                }

                override fun onComplete() {}
            })
    }

    override fun loadNews(isMore: Boolean) {
        // A non-more load is a full refresh, so the headlines are reloaded as well.
        if (!isMore) {
            refresh()
            return
        }
        // The next page is worked out before the request but saved only in onSuccess.
        val page = pageNo + 1
        model?.getNewsList2(page, getPageSize())?.compose(view?.bindLifecycle())
            ?.subscribe(object : BaseHttpObserver<NewsListResBean>() {
                override fun onSuccess(t: NewsListResBean?) {
                    pageNo = page
                    // Continuing the example, page 3 of size 10 gives 30 < 23, which is false, so
                    // the view is told that no more pages follow.
                    val res = NewsPageRes(t?.rows, t?.total ?: 0, page, getPageSize())
                    view?.showNewsList(true, true, res.rows?.toMutableList(), res.isHaveMore())
                }

                override fun onError(exception: ApiException2) {
                    // On failure the more-flag is still passed as true, and pageNo is unchanged,
                    // so the next load-more repeats this page.
                    view?.showNewsList(false, true, null, true)
                }

                override fun onStart(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    override fun openArticle(articleId: String) {
        // The read count is sent without the view lifecycle binding and its outcome is ignored;
        // the article opens straight away without waiting for it.
        model?.updateReadCount2(articleId)?.subscribe(object : BaseHttpObserver<Any>(false) {
            override fun onSuccess(t: Any?) {}

            override fun onError(exception: ApiException2) {}

            override fun onStart(d: Disposable) {
                addDisposable(d)
            }
        })
        H5Navigator.openNews(articleId)
    }

    companion object {
        /** How many headlines the top of the screen shows. */
        private const val HEADLINE_COUNT = 5
    }
}
