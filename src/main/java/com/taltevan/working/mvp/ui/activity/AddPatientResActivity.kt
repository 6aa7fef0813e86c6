/*
 * Shows the result after a member is added and offers two ways on: adding another member or
 * opening the new patient's record. initData keeps the id from the "patient_id" intent extra in
 * patientId, and only the record button reads it. Both buttons ignore a tap while
 * ClickThrottle.isFastClick() is true. Once they navigate they finish this screen, so back from
 * the next screen does not return here.
 */
package com.taltevan.working.mvp.ui.activity

import android.view.View
import android.widget.TextView
import com.taltevan.common.CommonActivity
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.mvp.presenter.AddPatientPresenter2
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.SessionCallbacks
import org.jetbrains.anko.startActivity
import app.route.WorkRoutes
import app.date.ClickThrottle

/**
 * 【添加会员 ,添加成功结果 界面】
 *
 */
class AddPatientResActivity : CommonActivity<AddPatientPresenter2>(), SessionCallbacks.SessionListener {

    /**
     * Stays null when the extra is absent; a null or blank value makes the record button do
     * nothing.
     */
    private var patientId: String? = null //患者id

    override fun getLayoutId(): Int = R.layout.wt_act_add_patient_res

    override fun onCustomSetup() {}

    override fun initView() {
        //标题栏点击
        this.findViewById<TitleTextBarView>(R.id.wt_act_add_patient_res_title_bar)
                .setTitleText("添加结果")
        // The title bar is looked up a second time to attach the back callback, which closes this
        // screen.
        this.findViewById<TitleTextBarView>(R.id.wt_act_add_patient_res_title_bar)
                    .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                        override fun onBackClick() {
                            this@AddPatientResActivity.finish()
                        }
                    })
        //添加更多
        this.findViewById<TextView>(R.id.wt_act_add_patient_res_add).setOnClickListener { onAddClick(it) }
        //病历档案
        this.findViewById<TextView>(R.id.wt_act_add_patient_res_des).setOnClickListener { onResultConfirmClick(it) }
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
       return bindToLifecycle<T>()
    }

    override fun initData() {
        this@AddPatientResActivity.patientId = getIntent().getStringExtra("patient_id") //取患者id
    }
    override fun createPresenter(): AddPatientPresenter2? = AddPatientPresenter2(this)

    private fun onAddClick(view: View) {
        if (ClickThrottle.isFastClick()) return
        // Opens the edit screen with no extras.
        startActivity<AddPatientEditActivity>()
        finish()
    }

    private fun onResultConfirmClick(view: View) {
        if (ClickThrottle.isFastClick()) return
        var id = this@AddPatientResActivity.patientId
        // A missing id stops the tap before any navigation, and the screen stays open.
        if (id.isNullOrBlank()) return
        WorkRoutes.openPatientInfo(id)
        finish()
    }

}
