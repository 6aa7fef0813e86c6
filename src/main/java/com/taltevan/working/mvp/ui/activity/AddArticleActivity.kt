/*
 * Screen, reachable by its route, where the user pastes an article link and the app asks
 * WebUrlPresenter to generate an article from it. The link is checked locally before the request
 * is sent. The presenter drives the progress dialog through showArticleProgress and reports the
 * outcome through onArticleCreated. That callback either shows an error dialog or opens the new
 * article's detail page and closes this screen. The progress dialog is created only when needed
 * and discarded whenever it is hidden or the screen pauses.
 */
package com.taltevan.working.mvp.ui.activity

import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.date.ClickThrottle
import app.date.ScreenUtils
import app.date.ToastUtils3
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.CommonActivity
import com.taltevan.common.H5Navigator
import com.taltevan.common.dialog.NormalCentreDialog
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.mvp.presenter.WebUrlPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.WebUrlContract

@Route(path = "/wt/add_article")
class AddArticleActivity : CommonActivity<WebUrlPresenter>(), WebUrlContract.View2 {

    private var progressDialog: ProgressDialog? = null

    private var articleId: String? = null
    private fun showErrorDialog() {
        val builder = NormalCentreDialog.Factory.create(null, "文章生成失败，请检查链接后重试")
            .setDoneText("我知道了", true)

        builder.show(
            supportFragmentManager, "error")
    }

    private fun openHelp(view: View) {
        // When the throttle returns true the tap is ignored, which keeps rapid taps from opening
        // the help screen twice.
        if (ClickThrottle.getLastClickTime()) {
            return
        }
        startActivity(Intent(this@AddArticleActivity, AddArticleHelpActivity::class.java))
    }

    private fun createArticle(view: View) {
        if (ClickThrottle.getLastClickTime()) {
            return
        }
        // Trimming first means a field holding only spaces counts as blank and is rejected by the
        // check below.
        val url = findViewById<EditText>(R.id.wt_act_add_article_url).text.toString().trim()
        if (url.isBlank()) {
            ToastUtils3.showToast("请粘贴文章链接")
            return
        }
        if (!url.startsWith("http")) {
            ToastUtils3.showToast("请粘贴正确的文章链接")
            return
        }
        presenter?.addArticle(url)
    }

    override fun onArticleCreated(success: Boolean, articleId: String?) {
        showArticleProgress(false)
        // Failure, a null id and a blank id all show the same error dialog. The progress dialog is
        // hidden first in every case.
        if (!success || articleId == null || articleId.isBlank()) {
            showErrorDialog()
            return
        }
        // 打开文章
        this.articleId = articleId
        H5Navigator.openArticleDetail(
            articleId, 1)
        // Closing after opening the detail page keeps back navigation from returning to this form.
        finish()
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun onCustomSetup() {

    }

    override fun getLayoutId(): Int {
        return R.layout.wt_activity_add_article
    }

    override fun createPresenter(): WebUrlPresenter? {
        return WebUrlPresenter(this)
    }

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_add_article_title_bar).setTitleText("添加文章")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })

        findViewById<LinearLayout>(R.id.wt_act_add_article_help).setOnClickListener{openHelp(it)}
        findViewById<TextView>(R.id.wt_act_add_article_create).setOnClickListener {createArticle(it)}
    }

    override fun initData() {

    }

    /**
     * Showing reuses the existing dialog or builds one. Hiding dismisses it and clears the
     * reference, so the next show builds a fresh dialog.
     */
    override fun showArticleProgress(show: Boolean) {
        if (show) {
            if (progressDialog == null) {
                progressDialog = ProgressDialog(this).apply {
                    setMessage("文章自动生成中，请您耐心等待")
                }
            }

            progressDialog?.show()
        } else {
            progressDialog?.dismiss()
            progressDialog = null

        }
    }



    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The keyboard is hidden before super.onPause runs. The progress dialog is dismissed so it is
     * not left attached while paused. A later onArticleCreated then calls dismiss on a null
     * reference, which does nothing.
     */
    override fun onPause() {
        val et = findViewById<EditText>(R.id.wt_act_add_article_url)
        ScreenUtils.hideKeyboard(et)
        super.onPause()

        progressDialog?.dismiss()
        progressDialog = null
    }


}
