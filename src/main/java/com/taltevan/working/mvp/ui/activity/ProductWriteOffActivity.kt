/*
 * Collects a code, either typed by the user or passed in through the "code" intent extra, and
 * sends it with an input mode to WriteOffPresenter.writeOff. The presenter answers through
 * onWriteOffResult, which branches on errorType alone, or through showError, which only shows
 * a toast. initData may prefill and lock the field, so the submit click always reads whatever the
 * EditText holds at that moment.
 */
package com.taltevan.working.mvp.ui.activity

import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.CommonActivity
import com.taltevan.common.dialog.ClinicDialogHelper
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.mvp.presenter.WriteOffPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.WriteOffContract
import app.route.WorkRoutes
import app.date.ClickThrottle
import app.date.ToastUtils3

@Route(path = "/wt/write_off")
class ProductWriteOffActivity : CommonActivity<WriteOffPresenter>(), WriteOffContract.View2 {

    /** 默认手动输入核销码(兼容两种方式) */
    private var writeOffMethod = 2

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun showError(reason: String) {
        ToastUtils3.show(reason)
    }

    override fun onWriteOffResult(success: Boolean, errorType: Int?) {
        // The success flag is not read. errorType 3, 5 and 10 hand off to other flows and keep
        // this screen open, except that closing the wallet dialog finishes it. Null or any other
        // value counts as success.
        when (errorType) {
            3 -> {
                ClinicDialogHelper.checkPhoneBound()
            }

            5 -> {
                ClinicDialogHelper.checkWalletOpened(this, object :
                    ClinicDialogHelper.ConfirmListener {
                    override fun onClosed() {
                        finish()
                    }
                }, false)
            }

            10 -> {
                WorkRoutes.openWallet()
            }

            else -> {
                ToastUtils3.show("核销成功")
                finish()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.wt_activity_write_off

    override fun onCustomSetup() {
    }

    override fun initView() {
        (findViewById<TitleTextBarView>(R.id.wt_act_write_off_title_bar))
            .setTitleText("商品核销")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })

        findViewById<TextView>(R.id.wt_act_write_off_btn).setOnClickListener {
            if (ClickThrottle.getLastClickTime()) return@setOnClickListener
            // Strips ASCII spaces and turns full-width commas into ASCII ones, so "A1 23，B4"
            // becomes "A123,B4".
            val code = findViewById<EditText>(R.id.wt_act_write_off_code)
                .text.toString()
                .replace(" ", "")
                .replace("，", ",")

            if (code.isBlank()) {
                ToastUtils3.show("请输入券码"); return@setOnClickListener
            }

            getPresenter2()?.writeOff(code, writeOffMethod)
        }
    }

    override fun initData() {
        intent.getStringExtra("code")?.let {
            if (it.isNotBlank()) {
                // Disabling the field keeps the passed-in code from being edited before it is
                // submitted.
                writeOffMethod = 1
                findViewById<EditText>(R.id.wt_act_write_off_code).apply {
                    this.setText(it)
                    this.isEnabled = false
                }
            }
        }
    }

    override fun createPresenter(): WriteOffPresenter? = WriteOffPresenter(this)
}
