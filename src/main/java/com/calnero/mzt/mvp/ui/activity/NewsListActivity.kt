/*
 * Shows news in a recycler view inside a refresh container, with a presenter loading the data and
 * calling back. showNewsData replaces the whole list through setData, and showNewsList appends a
 * page through addData. Both callbacks first call a method on the refresh container, then return
 * early on failure, then call E(true) or S() depending on whether more pages exist. initView
 * installs the NewsListAdapter that every callback and lifecycle hook later casts back to, so it
 * must run before any of them.
 */
package com.calnero.mzt.mvp.ui.activity

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import androidx.recyclerview.widget.LinearLayoutManager
import app.article.ArticleListener
import callback.NewsListContract
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.ContentBean
import com.taltevan.common.widgets.TitleTextBarView
import com.calnero.mzt.R
import com.calnero.mzt.entity.res.NewsDataResBean
import com.calnero.mzt.mvp.presenter.NewsListPresenter
import com.calnero.mzt.mvp.ui.adapter.NewsListAdapter
import com.trello.rxlifecycle4.LifecycleTransformer
import kotlinx.android.synthetic.main.activity_news_list.*
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * Registered with ARouter under this path so other screens can open it by route string.
 */
@Route(path = "/app/newsList")
class NewsListActivity : CommonActivity<NewsListPresenter>(), NewsListContract.View {
    override fun getLayoutId(): Int {
        return R.layout.activity_news_list
    }

    override fun onCustomSetup() {
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return this.bindToLifecycle()
    }

    override fun showNewsList(
        success: Boolean,
        isMore: Boolean,
        list: MutableList<ContentBean>?,
        isHaveMore: Boolean
    ) {
        // This is called before the success check, so it also runs when loading fails.
        act_news_list_refresh.finishLoadMore()
        if (!success) {
            return
        }
        // The cast throws if initView has not yet installed a NewsListAdapter.
        val adapter = act_news_list_recycler.adapter as NewsListAdapter
        adapter.addData(list)
        if (isHaveMore) {
            act_news_list_refresh.setEnableLoadMore(true)
        } else {
            act_news_list_refresh.finishLoadMoreWithNoMoreData()
        }
    }

    override fun showNewsData(success: Boolean, dataRes: NewsDataResBean?) {
        act_news_list_refresh.finishRefresh()
        if (!success) {
            return
        }
        val adapter = act_news_list_recycler.adapter as NewsListAdapter
        adapter.setData(dataRes)
        // A null dataRes or newsListRes makes the comparison false, for example null == true, so
        // that case takes the S() branch.
        if (dataRes?.newsListRes?.isHaveMore() == true) {
            act_news_list_refresh.setEnableLoadMore(true)
        } else {
            act_news_list_refresh.finishLoadMoreWithNoMoreData()
        }
    }

    override fun initView() {
        act_news_list_title.setTitleText("资讯")
        act_news_list_title.setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
            override fun onBackClick() {
                finish()
            }

            override fun onMenuClick() {
            }

        })
        // E1 asks the presenter for a full refresh, and x3 asks it to load the next page with
        // true.
        act_news_list_refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter?.refresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter?.loadNews(true)
            }

        })
        act_news_list_recycler.layoutManager = LinearLayoutManager(applicationContext)
        act_news_list_recycler.adapter = NewsListAdapter(object: ArticleListener {
            override fun onArticleClicked(articleId: String) {
                mPresenter?.openArticle(articleId)
            }

        })
    }

    override fun initData() {
        act_news_list_refresh.autoRefresh(100)
    }

    override fun onDestroy() {
        // The adapter is released against the recycler before the superclass teardown runs.
        val adapter = act_news_list_recycler.adapter as NewsListAdapter
        adapter.release(act_news_list_recycler)
        super.onDestroy()
    }

    override fun onPause() {
        val adapter = act_news_list_recycler.adapter as NewsListAdapter
        adapter.release(act_news_list_recycler)
        super.onPause()
        // These are the same two container calls the show callbacks make at their start.
        act_news_list_refresh.finishRefresh()
        act_news_list_refresh.finishLoadMore()
    }

    override fun onResume() {
        val adapter = act_news_list_recycler.adapter as NewsListAdapter
        // This mirrors the release in onPause, so each pause is paired with a resume.
        adapter.resume(act_news_list_recycler)
        super.onResume()
    }

    override fun createPresenter(): NewsListPresenter? {
        return NewsListPresenter(this)
    }
}
