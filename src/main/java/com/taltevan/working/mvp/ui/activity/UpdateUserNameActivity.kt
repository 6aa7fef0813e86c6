/*
 * Lets the user change their name: initData prefills the input from the "name" intent extra, and
 * the commit button checks the trimmed text before handing it to UserNamePresenter.updateUserName. The
 * checks run in order: click throttle, then empty input, then length and per-character tests. A
 * loading indicator stays up until the presenter calls onResult. On success onResult posts an
 * UpdateUserEvent, so the screens that show the user load it again, and closes the screen; a
 * failed request leaves the input in place for another try.
 */
package com.taltevan.working.mvp.ui.activity

import com.taltevan.common.CommonActivity
import com.taltevan.common.event.UpdateUserEvent
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.mvp.presenter.UserNamePresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.UserCallbacks
import kotlinx.android.synthetic.main.activity_update_user_name.*
import app.date.ClickThrottle
import app.date.ToastUtils3
import java.lang.Character.UnicodeBlock
import org.greenrobot.eventbus.EventBus

class UpdateUserNameActivity : CommonActivity<UserNamePresenter>(), UserCallbacks.UserResultCallback {
    override fun getLayoutId(): Int {
        return R.layout.activity_update_user_name
    }

    override fun initView() {
        wt_act_update_name_title.setTitleText("修改姓名")
        wt_act_update_name_title.setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
            override fun onBackClick() {
                finish()
            }
        })
        wt_act_update_name_commit.setOnClickListener {
            // Repeated taps inside the throttle window are dropped, so only one request goes out
            // per burst of taps.
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            val text = wt_act_update_name_input.text.toString()
            // Surrounding whitespace counts toward neither emptiness nor length; for example "  张
            // " trims to "张", which has length 1 and gets the format toast.
            val name = text.trim()
            if (name.isEmpty()) {
                ToastUtils3.showToast("请输入姓名")
                return@setOnClickListener
            }
            if (name.length < 2 || name.length > 5 || !isChineseName(name)){
                ToastUtils3.showToast("姓名为2~5个汉字")
                return@setOnClickListener
            }

            // The loading indicator shown here is hidden only by onResult.
            showLoading(true)
            presenter?.updateUserName(name)
        }

    }

    override fun initData() {
        val name = intent.getStringExtra("name")
        // A null or empty extra leaves the input as the layout defines it.
        if (name != null && name.isNotEmpty()) {
            wt_act_update_name_input.setText(name)
        }
    }

    override fun onResult(success: Boolean) {
        showLoading(false)
        if (!success) return
        EventBus.getDefault().post(UpdateUserEvent())
        finish()
    }

    override fun createPresenter(): UserNamePresenter? {
        return UserNamePresenter(this)
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }

    override fun onCustomSetup() {
    }

    // true only when every character of the name is accepted by isCjkChar
    fun isChineseName(name: String): Boolean {
        // An empty string would return true, but the commit handler rejects empty input before it
        // gets here.
        for (c in name.toCharArray()) {
            if (!isCjkChar(c)) return false
        }
        return true
    }

    fun isCjkChar(char: Char): Boolean {
        // The test works on one UTF-16 char at a time, so a character outside the Basic
        // Multilingual Plane arrives as surrogate halves, whose blocks are not in the list below,
        // and is rejected.
        val block = UnicodeBlock.of(char)
        // Besides the CJK ideograph blocks, characters from the general punctuation, CJK symbols
        // and halfwidth/fullwidth forms blocks also pass.
        return (block === UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block === UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block === UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block === UnicodeBlock.GENERAL_PUNCTUATION
                || block === UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block === UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)
    }

}
