/*
 * Lets the user apply for the group assistant and passes the returned assistant data on to
 * GroupAssistantTwoActivity. A tap on apply shows the loading view and calls the presenter.
 * onAideLoaded, the AideListener callback, hides that view and moves on only when the result
 * succeeded with a non-blank authorization code. On opening, the clinic's bound assistant is asked
 * for the same way, so a clinic that has one goes straight on. The title layout is padded by the status bar
 * height and the bar is made transparent, so the content draws beneath it.
 */
package com.taltevan.working.mvp.ui.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.taltevan.common.CommonActivity
import com.taltevan.working.R
import com.taltevan.working.entity.AideBean
import com.taltevan.working.mvp.presenter.AideInfoPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.AideCallbacks
import org.jetbrains.anko.startActivity
import app.date.ClickThrottle
import app.date.ScreenUtils

/**
 * 【社群助手 申请 界面】
 *
 */
class GroupAssistantOneActivity : CommonActivity<AideInfoPresenter>(), AideCallbacks.AideListener {

    override fun getLayoutId(): Int = R.layout.wt_activity_group_assistant_one

    override fun onCustomSetup() {}

    override fun initView() {
        //沉浸状态
        this.findViewById<RelativeLayout>(R.id.wt_act_group_assistant_title_layout).setPadding(0, ScreenUtils.getStatusBarHeight(applicationContext), 0, 0)
        //关闭页面
        this.findViewById<ImageView>(R.id.wt_act_group_assistant_title_back_btn).setOnClickListener { onBackClick(it) }
        //申请
        this.findViewById<TextView>(R.id.wt_act_group_assistant_apply_btn).setOnClickListener { onApplyClick(it) }
    }

    /**
     * 初始化 时的  数据
     */
    override fun initData() {
        // A clinic that already has its assistant moves on to the code and QR code at once.
        presenter?.loadBindInfo()
    }

    /**
     * 设置 沉浸状态
     */
    override fun initStatusBar() {
        setStatusBarColor(R.color.transparent, true)
    }

    /**
     * 申请点击
     */
    private fun onApplyClick(view: View) {
        // Rapid repeat taps are ignored, so loading is shown and the presenter is called once per
        // accepted tap.
        if (ClickThrottle.isFastClick().not()) {
            this@GroupAssistantOneActivity.showLoading(true)
            presenter?.applyForAide()
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    override fun onAideLoaded(success: Boolean, bean: AideBean?) {
        this@GroupAssistantOneActivity.showLoading(false)
        // A failure or a blank code leaves the user on this screen with the apply button usable
        // again.
        if (success && !bean?.authorizationCode.isNullOrBlank()) {
            // These keys must match the ones GroupAssistantTwoActivity reads. qrCode and nickName
            // are not checked here, and that screen closes itself if any of the three values is
            // blank.
            startActivity<GroupAssistantTwoActivity>(
                    "authCode" to bean?.authorizationCode,
                    "qrCode" to bean?.qrCode,
                    "nickName" to bean?.nickName)
            // Finishing here means back from the next screen skips this one.
            finish()
        }
    }

    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle<T>()
    }

    override fun createPresenter(): AideInfoPresenter {
        return AideInfoPresenter(this)
    }
}
