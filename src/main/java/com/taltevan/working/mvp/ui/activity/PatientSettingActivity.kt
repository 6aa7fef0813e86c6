/*
 * Shows a settings screen for one patient, opened through start with the patient id, blacklist
 * status and user name as intent extras that initData reads back. A chat row opens a conversation
 * with the patient when one exists. A switch image sends the current blacklist status to the
 * presenter, asking for confirmation first when the status is 0. The presenter answers through
 * onStatusChanged, which is the only place that changes blackStatus afterwards, redraws the switch
 * and posts the new status on EventBus.
 */
package com.taltevan.working.mvp.ui.activity

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView

import cn.jpush.im.android.api.JMessageClient

import com.taltevan.common.CommonActivity
import com.taltevan.common.dialog.NormalCentreDialog
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.PatientSelection
import com.taltevan.working.R
import com.taltevan.working.event.PatientBlackStatusEvent
import com.taltevan.working.mvp.presenter.PatientCountPresenter
import com.taltevan.working.mvp.ui.im.ChatActivity
import com.trello.rxlifecycle4.LifecycleTransformer

import mvp.contract.PatientStatusCallbacks

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

import app.date.ClickThrottle

class PatientSettingActivity : CommonActivity<PatientCountPresenter>(), PatientStatusCallbacks.PatientStatusListener {
    companion object {
        /**
         * The extra keys here must match those read in initData, including "user_ame". For
         * isBlack, updateBlackIcon treats 1 as on and any other value as off.
         */
        fun start(context: Context, pId: String, isBlack: Int, userName: String) {
            context.startActivity<PatientSettingActivity>(
                    "patient_id" to pId
                    , "black_status" to isBlack
                    , "user_ame" to userName)
        }
    }

    private var patientId: String? = null
    private var userName: String? = null
    /**
     * Starts at 0 and is then set from the intent in initData. After that, only a successful
     * onStatusChanged with a non-null status replaces it.
     */
    private var blackStatus: Int = 0

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle<T>()

    override fun createPresenter(): PatientCountPresenter? = PatientCountPresenter(this)
    override fun getLayoutId(): Int = R.layout.wt_act_patient_setting
    override fun initView() {
        findViewById<TitleTextBarView>(R.id.wt_act_patient_setting_title_bar).run {
            setTitleText("患者设置")
            setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                   finish()
                }
            })
        }
        findViewById<FrameLayout>(R.id.wt_act_patient_setting_im).setOnClickListener {
            // Drops taps that ClickThrottle flags as too fast, before any other check runs.
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            if (userName.isNullOrBlank()) return@setOnClickListener
            // These guards make the non-null assertions in openChat hold for userName and the
            // IM app key.
            if (PatientSelection.instance.getAppKey().isNullOrBlank()) return@setOnClickListener
            openChat()
        }
        findViewById<ImageView>(R.id.wt_act_patient_setting_black).setOnClickListener {
            if (ClickThrottle.isFastClick()) return@setOnClickListener
            // Only status 0 asks for confirmation; any other value sends the request at once. Both
            // branches pass the current blackStatus, and the icon only changes once
            // onStatusChanged reports back.
            if (blackStatus == 0) {
                NormalCentreDialog.create(content = "您确定要把该患者加入黑名单么？",
                        listener = object : NormalCentreDialog.Listener {
                            override fun onDoneClick() {
                                patientId?.let {
                                    presenter?.toggleBlacklist(it, blackStatus)
                                }
                            }
                        })
                        .setCancelText("点错了")
                        .setDoneText("确定")
                        .show(supportFragmentManager, "black")
            } else {
                patientId?.let {
                    presenter?.toggleBlacklist(it, blackStatus)
                }
            }
        }
    }

    private fun updateBlackIcon(status: Int) {
        if (status == 1) {
            findViewById<ImageView>(R.id.wt_act_patient_setting_black).setImageResource(R.mipmap.wt_switch_1)
        } else
            findViewById<ImageView>(R.id.wt_act_patient_setting_black).setImageResource(R.mipmap.wt_switch_0)
    }

    private fun openChat() {
        // A null conversation means there is no chat history with this patient, so a notice dialog
        // is shown instead of opening ChatActivity.
        if (null == JMessageClient.getSingleConversation(patientId, PatientSelection.instance.getAppKey()!!)) {
            val dialog = NormalCentreDialog.create(content = "没有此患者的咨询记录").setDoneText("确定", true)
            dialog.show(supportFragmentManager, "chat")
        } else
            ChatActivity.start(
                    this, userName!!, patientId!!
                    , PatientSelection.instance.getAppKey()!!)
    }

    /**
     * init data
     */
    override fun initData() {
        patientId = intent.getStringExtra("patient_id")
        userName = intent.getStringExtra("user_ame")
        blackStatus = intent.getIntExtra("black_status", 0)
        // Without a patient id the screen has nothing to act on, so it closes and skips drawing
        // the switch.
        if (patientId.isNullOrBlank()) {
            finish()
            return
        }
        updateBlackIcon(blackStatus)
    }

    /***
     * 黑名单回调
     */
    override fun onStatusChanged(success: Boolean, status: Int?) {
        // A failure leaves blackStatus and the icon unchanged, and a success with a null status is
        // ignored as well.
        if (!success) return
        if (status != null) {
            blackStatus = status
            updateBlackIcon(blackStatus)
            // patientId is non-null here because initData closes the screen otherwise. EventBus
            // subscribers receive the patient id with the new status, for example 1 after the
            // patient is blacklisted.
            EventBus.getDefault().post(PatientBlackStatusEvent(patientId!!, blackStatus))
        }
    }
}
