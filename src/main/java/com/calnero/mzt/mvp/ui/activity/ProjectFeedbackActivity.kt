/*
 * Lets the user leave a message for a section and send it through ProjectPresenter.submitFeedback.
 * The submit button trims the text, rejects empty input, shows loading and calls the presenter.
 * The presenter answers through ResultCallback.onResult, which hides loading, shows any message
 * and closes the screen only on success.
 */
package com.calnero.mzt.mvp.ui.activity

import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.callback.ResultCallback
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.ProjectPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import app.date.ClickThrottle
import app.date.ToastUtils3 as ToastUtils

/**
 * 专区留言
 */
class ProjectFeedbackActivity : CommonActivity<ProjectPresenter>(), ResultCallback {

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.activity_project_feedback_title).setTitleText("专区留言")
        findViewById<TitleTextBarView>(R.id.activity_project_feedback_title).setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
            override fun onBackClick() {
                finish()
            }

            override fun onMenuClick() {}
        })
        // 提交信息
        findViewById<TextView>(R.id.activity_project_feedback_btn).setOnClickListener {
            // When ClickThrottle.lastClickTime is true, the tap is ignored so a double tap doesn't
            // submit twice.
            if (ClickThrottle.getLastClickTime()) {
                return@setOnClickListener
            }
            val text = findViewById<AppCompatEditText>(R.id.activity_project_feedback_edit).text.toString().trim()
            // Because the text is trimmed first, input made only of spaces counts as empty.
            if (text.isEmpty()) {
                ToastUtils.d("请输入留言内容")
                return@setOnClickListener
            }
            // Loading stays visible until onResult is called.
            showLoading(true)
            val presenter = presenter
            // The edit text is read and trimmed a second time, so the sent text matches the
            // checked value unless it changed in between.
            presenter?.submitFeedback(findViewById<AppCompatEditText>(R.id.activity_project_feedback_edit).text.toString().trim())
        }
    }

    public override fun createPresenter(): ProjectPresenter? {
        return ProjectPresenter(this)
    }

    public override fun onCustomSetup() {}
    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    /**
     * On failure the screen stays open, so the user can edit and resend.
     */
    override fun onResult(success: Boolean, msg: String?) {
        showLoading(false)
        if (msg != null) {
            ToastUtils.d(msg)
        }
        if (success) {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_project_feedback
    }

    override fun initData() {}
}
