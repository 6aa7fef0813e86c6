/*
 * Lets the user write a message of a chosen type and send it to one or more patients. initData
 * reads the type and an optional fixed patient from the intent. The picker (request 313) and the
 * editor (request 212) write their results back through onActivityResult. The send path is
 * throttled, checks the fields, asks for confirmation, then hands the type and text to
 * MessagePresenter, whose onSuccess closes the screen. Recipients live in the shared
 * PatientSelection, which is cleared on entry when no patient is fixed, and always on destroy.
 */
package com.taltevan.working.mvp.ui.activity

import android.content.Intent
import android.view.View

import app.date.ClickThrottle
import app.date.ToastUtils3
import app.route.WorkRoutes

import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.common.CommonActivity
import com.taltevan.common.dialog.NormalCentreDialog
import com.taltevan.common.entity.PatientBean
import com.taltevan.common.entity.type.MsgTypeEnum
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.PatientSelection
import com.taltevan.working.mvp.presenter.MessagePresenter
import com.trello.rxlifecycle4.LifecycleTransformer

import mvp.contract.MessageCallbacks

import kotlinx.android.synthetic.main.wt_activity_send_message.*

import org.jetbrains.anko.startActivityForResult

/**
 * 发送信息
 */
@Route(path = "/wt/send_msg")
class SendMessageActivity :
        CommonActivity<MessagePresenter>(),
        MessageCallbacks.SuccessCallback {
    /**
     * Null until initData reads a valid "smg_type" extra; while it stays null, confirming in the
     * dialog sends nothing.
     */
    private var mMsgType: MsgTypeEnum? = null// 发送类型

    /**
     * Both come from the launching intent; a non-empty id locks the screen to that single
     * recipient.
     */
    private var mPatientId: String? = null
    private var mPatientName: String? = null

    override fun createPresenter(): MessagePresenter? = MessagePresenter(this)
    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    /**
     * Called back by the presenter after sendMessage; loading is hidden either way, but the screen
     * closes only on success, so a failed send leaves the draft in place.
     */
    override fun onSuccess(success: Boolean) {
        showLoading(false)
        if (success) {
            ToastUtils3.show("发送成功")
            finish()
        }
    }

    override fun getLayoutId() = R.layout.wt_activity_send_message

    override fun initView() {
        wt_act_send_msg_title_view.apply {
            setTitleText("发送消息")
            setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {

                override fun onBackClick() {
                    finish()
                }
            })
        }
        wt_act_send_msg_btn_users.setOnClickListener { onUsersClick(it) }
        wt_act_send_msg_btn_edit.setOnClickListener { onEditClick(it) }
        wt_act_send_msg_btn.setOnClickListener { onSendClick(it) }
    }

    override fun initData() {
        if (intent == null) {
            finish()
            return
        }
        // The enum is put here by SendMessageTypeActivity; without it the screen stays open with
        // the default title and mMsgType null.
        val type = intent.getSerializableExtra("smg_type")
        if (type == null) {
            ToastUtils3.show("请选择发送消息类型")
            return
        }
        mMsgType = type as MsgTypeEnum
        // Types not listed keep the title set in initView.
        when (mMsgType) {
            MsgTypeEnum.NOTICE -> wt_act_send_msg_title_view.setTitleText("发送消息")
            MsgTypeEnum.MEDICATION_REMINDER -> wt_act_send_msg_title_view.setTitleText("用药提醒")
            MsgTypeEnum.FOLLOW_UP_REMINDER -> wt_act_send_msg_title_view.setTitleText("复诊提醒")
            else -> Unit
        }

        mPatientId = intent.getStringExtra("patient_id")
        mPatientName = intent.getStringExtra("patient_name")
        // No fixed patient: drop any selection left in the shared PatientSelection so the picker
        // starts empty.
        if (mPatientId.isNullOrEmpty()) {
            PatientSelection.getSelectedPatients()?.clear()
            PatientSelection.setSelectedPatients(null)
        } else {
            // Fixed patient: the picker button and the add icon are disabled so the recipient
            // cannot change.
            wt_act_send_msg_btn_users.isClickable = false
            wt_act_send_msg_patients_edit_add.visibility = View.INVISIBLE// 设置不可增加患者
            val patients = PatientSelection.getSelectedPatients()
            // The patient is seeded only when the shared list is empty; seeding also fills the
            // recipient field, which confirmSend requires to be non-empty.
            if (patients.isNullOrEmpty()) {
                PatientSelection.setSelectedPatients(ArrayList())
                val patientBean = PatientBean()
                patientBean.id = mPatientId
                patientBean.userName = mPatientName
                PatientSelection.getSelectedPatients()?.add(patientBean)
                showPatientNames()
            }
        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        // 212 is the editor's request code; its "msg" extra replaces the whole content field.
        if (requestCode == 212 || resultCode == 212) {
            wt_act_send_msg_content_edit.text = data.getStringExtra("msg")
        } else if (requestCode == 313 && resultCode == 313) {
            if (data.getBooleanExtra("selected", false)) {
                showPatientNames()
            }
        }
    }

    /**
     * Joins the userNames with a full-width comma, so "A" then "B" gives "A，B"; a null or empty
     * list leaves the field empty, which confirmSend treats as no recipient.
     */
    private fun showPatientNames() {
        val sbUserNames = StringBuilder()
        PatientSelection.getSelectedPatients()?.forEach {
            if (sbUserNames.isEmpty()) {
                sbUserNames.append(it.userName)
            } else {
                sbUserNames.append("，${it.userName}")
            }
        }
        wt_act_send_msg_patients_edit.text = "${sbUserNames}"

    }

    companion object {
        /**
         * 用户选择
         */
        private fun SendMessageActivity.onUsersClick(v: View) {
            // Request code 313 matches the picker branch in onActivityResult.
            WorkRoutes.openAllPatients(true, this, 313)

        }

        private fun SendMessageActivity.onEditClick(v: View) {
            val msg = wt_act_send_msg_content_edit.text.toString()
            // Passes the current type and draft so the editor starts from them; the result returns
            // under 212.
            startActivityForResult<SendMessageEditActivity>(212, "smg_type" to mMsgType, "content" to msg)
        }

        private fun SendMessageActivity.onSendClick(v: View) {
            // Taps inside the throttle window are ignored, so only one confirmation dialog opens.
            if (ClickThrottle.getLastClickTime()) {
                return
            }
            confirmSend()
        }

        private fun SendMessageActivity.confirmSend() {

            // Recipients are checked through the displayed names, not PatientSelection itself.
            val sendPatients = wt_act_send_msg_patients_edit.text.toString().trim()
            if (sendPatients.isEmpty()) {
                ToastUtils3.show("请选择接收人")
                return
            }
            val editMsg = wt_act_send_msg_content_edit.text.toString()
            if (editMsg.isEmpty()) {
                ToastUtils3.show("请选编辑消息内容")
                return
            }

            // editMsg is captured here, so text edited while the dialog is open is not what gets
            // sent; loading stays on until onSuccess or onPause hides it.
            val dialog = NormalCentreDialog.create(content = "您确定要发布此条消息么？", listener = object : NormalCentreDialog.Listener {
                override fun onDoneClick() {
                    mMsgType?.let {
                        showLoading(true)
                        presenter?.sendMessage(it, editMsg)
                    }
                }
            })
            dialog.show(this.supportFragmentManager, "send_msg")
        }
    }

    /**
     * PatientSelection outlives this screen, so clearing it here keeps one session's recipients
     * out of the next.
     */
    override fun onDestroy() {
        PatientSelection.getSelectedPatients()?.clear()
        PatientSelection.setSelectedPatients(null)
        super.onDestroy()
    }

    override fun onPause() {
        // Hides any loading indicator left from a send when the screen leaves the foreground.
        showLoading(false)
        super.onPause()
    }

    override fun onCustomSetup() {
    }
}
