/*
 * Shows a web page in a WebView under a title bar, with both taken from intent extras. initData
 * reads the "url" and "title" extras, enables JavaScript, loads the URL and sets the bar text.
 * initView only wires the bar's back button to finish. The base class obtains the presenter
 * through createPresenter, and bindLifecycle passes the base lifecycle transformer on.
 */
package com.taltevan.common.mvp.ui.activity

import android.webkit.WebView

import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.CommonActivity
import com.taltevan.common.R
import com.taltevan.common.widgets.TitleImageBarView
import com.trello.rxlifecycle4.LifecycleTransformer

import app.contract.AdContracts
import app.presenter.WithdrawCashApplyResPresenter

/**
 * H5 展示
 */
@Route(path = "/hybrid/normalWeb")
class NormalWebActivity : CommonActivity<WithdrawCashApplyResPresenter>(),
    AdContracts.View2 {

    private var mUrl: String = ""
    private var mTitle: String = ""

    /**
     * Extra keys that callers must use when building the intent for this route.
     */
    companion object {
        const val BUILD_KEY_URL = "url"
        const val BUILD_KEY_TITLE = "title"
    }

    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_normal_web
    }

    override fun initView() {

        findViewById<TitleImageBarView>(R.id.common_act_nomal_web_view_title_bar).setOnTitleImageBarViewCallBack(object :
            TitleImageBarView.OnTitleImageBarViewCallBack {
            override fun onBackClick() {
                finish()
            }

            override fun onRightClick() {

            }
        })
    }

    override fun initData() {
        mUrl = "${intent.getStringExtra(BUILD_KEY_URL)}"
        mTitle = "${intent.getStringExtra(BUILD_KEY_TITLE)}"

        // JavaScript is enabled before loadUrl, so scripts on the first loaded page can run.
        findViewById<WebView>(R.id.nomal_webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.nomal_webView).loadUrl(mUrl)
        findViewById<TitleImageBarView>(R.id.common_act_nomal_web_view_title_bar).setTitleText(mTitle)
    }

    override fun createPresenter(): WithdrawCashApplyResPresenter {
        return WithdrawCashApplyResPresenter(this)
    }

    override fun onCustomSetup() {

    }
}
