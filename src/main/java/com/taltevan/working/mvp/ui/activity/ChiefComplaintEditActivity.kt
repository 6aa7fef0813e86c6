/*
 * Full-screen text editor used by the record and product forms for one long text field (diagnosis,
 * chief complaint, product introduction, reminder). The caller passes the screen title, the current
 * text and whether an empty text is allowed; "完成" returns the trimmed text under "content" and
 * closes, the back button closes without a result. Subclasses change the title and the way the
 * text is handed back.
 */
package com.taltevan.working.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import app.date.ClickThrottle
import app.date.ScreenUtils
import app.date.ToastUtils3
import basemodule.BasePresenter2
import basemodule.BaseView2
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.trello.rxlifecycle4.LifecycleTransformer

open class ChiefComplaintEditActivity : CommonActivity<BasePresenter2<BaseView2>>() {

    private val maxLength = 500

    override fun getLayoutId(): Int = R.layout.wt_activity_chief_complaint_edit

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_chief_edit_title_bar)
            .setMenuText("完成")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }

                override fun onMenuClick() {
                    onDoneClick()
                }
            })
        findViewById<EditText>(R.id.wt_act_chief_edit_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.wt_act_chief_edit_num).text = "${s?.length ?: 0}/$maxLength"
            }
        })
    }

    override fun initData() {
        findViewById<TitleTextBarView>(R.id.wt_act_chief_edit_title_bar).setTitleText(screenTitle())
        val content = intent.getStringExtra("content") ?: ""
        findViewById<EditText>(R.id.wt_act_chief_edit_content).apply {
            setText(content)
            setSelection(text.length)
        }
    }

    /** Title of the screen, passed by the caller under "title". */
    protected open fun screenTitle(): String = intent.getStringExtra("title") ?: ""

    /** Whether "完成" may hand back an empty text (the caller's "allow_null"). */
    protected open fun allowEmpty(): Boolean = intent.getBooleanExtra("allow_null", false)

    /** Hands the finished text back to the caller. */
    protected open fun deliver(text: String) {
        setResult(Activity.RESULT_OK, Intent().putExtra("content", text))
    }

    private fun onDoneClick() {
        if (ClickThrottle.isFastClick()) return
        val content = findViewById<EditText>(R.id.wt_act_chief_edit_content).text.toString().trim()
        if (content.isEmpty() && !allowEmpty()) {
            ToastUtils3.show("请输入内容")
            return
        }
        ScreenUtils.hideKeyboard(findViewById(R.id.wt_act_chief_edit_content))
        deliver(content)
        finish()
    }

    override fun createPresenter(): BasePresenter2<BaseView2>? = null

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()
}
