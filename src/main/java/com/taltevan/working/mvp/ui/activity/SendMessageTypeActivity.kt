/*
 * Menu screen for choosing which kind of message to send. The notice, medication reminder and
 * follow-up reminder options each open SendMessageActivity with the matching MsgTypeEnum under
 * "smg_type"; that screen reads the value to set its title and to choose what the presenter sends.
 * Articles and the send record open H5 pages through H5Navigator instead. Every click first checks
 * ClickThrottle, so quick repeated taps start only one screen. The title bar is set up in initView
 * and the option listeners in initData.
 */
package com.taltevan.working.mvp.ui.activity

import android.view.View

import app.date.ClickThrottle

import com.taltevan.common.CommonActivity
import com.taltevan.common.H5Navigator
import com.taltevan.common.entity.type.MsgTypeEnum
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.mvp.presenter.SendMessageTypePresenter
import com.trello.rxlifecycle4.LifecycleTransformer

import mvp.contract.RequestCallbacks

import kotlinx.android.synthetic.main.wt_activity_send_message_type.*

import org.jetbrains.anko.startActivity

/**
 * 发送信息
 */
class SendMessageTypeActivity :
        CommonActivity<SendMessageTypePresenter>(),
        RequestCallbacks.RequestListener {

    override fun createPresenter(): SendMessageTypePresenter? = SendMessageTypePresenter(this)


    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun getLayoutId() = R.layout.wt_activity_send_message_type

    override fun initView() {
        wt_act_send_msg_type_title_bar.setTitleText("发送消息")
        wt_act_send_msg_type_title_bar.setMenuText("发送记录")
        wt_act_send_msg_type_title_bar.setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
            override fun onBackClick() {
                finish()
            }

            override fun onMenuClick() {
                if (ClickThrottle.getLastClickTime()) {
                    return
                }
                H5Navigator.openSendRecord(1)
            }
        })
    }

    override fun initData() {
        // The handlers are private extension functions in the companion object, so they reach the
        // activity's startActivity through their receiver.
        wt_act_send_msg_type_notice.setOnClickListener { onNoticeClick(it) }
        wt_act_send_msg_type_medication_reminder.setOnClickListener { onMedicationClick(it) }
        wt_act_send_msg_type_again_reminder.setOnClickListener { onFollowUpClick(it) }
        wt_act_send_msg_type_article.setOnClickListener { onArticleClick(it) }
    }


    companion object {
        /**
         * Same throttle-then-launch pattern as the other two type handlers; only the enum value
         * differs.
         */
        private fun SendMessageTypeActivity.onNoticeClick(v: View) {
            if (ClickThrottle.getLastClickTime()) {
                return
            }
            startActivity<SendMessageActivity>("smg_type" to MsgTypeEnum.NOTICE)

        }

        private fun SendMessageTypeActivity.onMedicationClick(v: View) {
            if (ClickThrottle.getLastClickTime()) {
                return
            }
            startActivity<SendMessageActivity>("smg_type" to MsgTypeEnum.MEDICATION_REMINDER)

        }

        private fun SendMessageTypeActivity.onFollowUpClick(v: View) {
            if (ClickThrottle.getLastClickTime()) {
                return
            }
            startActivity<SendMessageActivity>("smg_type" to MsgTypeEnum.FOLLOW_UP_REMINDER)

        }

        /**
         * Not an extension function, because the H5Navigator call it makes takes no activity.
         */
        private fun onArticleClick(v: View) {
            if (ClickThrottle.getLastClickTime()) {
                return
            }
            H5Navigator.openPopularScience()
        }

    }

    override fun onCustomSetup() {
    }
}
