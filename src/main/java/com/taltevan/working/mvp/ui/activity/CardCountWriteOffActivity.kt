/*
 * Count-card write-off, opened after a scanned "card_once" code: it shows the card's code, the
 * number of uses left (checkNum) and the days until it expires (expireDays), all from the intent,
 * and on confirmation writes one use off through CodeSubmitPresenter. Success closes the screen
 * with a toast; a failure leaves it open (the server's message is toasted by the request itself).
 */
package com.taltevan.working.mvp.ui.activity

import android.widget.TextView
import app.date.ClickThrottle
import app.date.ToastUtils3
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.mvp.presenter.CodeSubmitPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.CodeCallbacks

/**
 * - 描述：计次核销
 */
@Route(path = "/wt/count_writeoff")
class CardCountWriteOffActivity : CommonActivity<CodeSubmitPresenter>(), CodeCallbacks.CodeResultListener {

    /** The card's code from the "code" extra; a blank code is not submitted. */
    private var code: String? = null

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun getLayoutId(): Int = R.layout.wt_activity_count_write_off

    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_count_write_off_title_bar)
            .setTitleText("计次核销")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })

        findViewById<TextView>(R.id.wt_act_count_write_off_btn).apply {
            text = "确认核销"
            setOnClickListener {
                if (ClickThrottle.getLastClickTime()) return@setOnClickListener
                val c = code
                if (c.isNullOrBlank()) {
                    ToastUtils3.show("核销码无效")
                    return@setOnClickListener
                }
                getPresenter2()?.submitCode(c)
            }
        }
    }

    override fun initData() {
        code = intent.getStringExtra("code")
        val checkNum = intent.getIntExtra("checkNum", 0)
        val expireDays = intent.getIntExtra("expireDays", 0)
        findViewById<TextView>(R.id.wt_act_count_write_off_code).text = "核销码：${code ?: ""}"
        findViewById<TextView>(R.id.wt_act_count_write_off_num).text = "剩余次数：${checkNum}次"
        findViewById<TextView>(R.id.wt_act_count_write_off_expire).text = "有效期剩余：${expireDays}天"
    }

    override fun createPresenter(): CodeSubmitPresenter? = CodeSubmitPresenter(this)

    override fun onCodeSubmitted(success: Boolean, msg: String?) {
        if (success) {
            ToastUtils3.show("核销成功")
            finish()
        }
    }
}
