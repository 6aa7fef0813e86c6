/*
 * Shows a full-screen prompt about a newly added patient, built from a JSON string in the "json"
 * intent extra. The extra is parsed at first start in initData and again in onNewIntent, so a
 * launch that reuses this instance replaces the patient on screen and the stored patientId. The
 * close button just finishes. The perfect button opens the patient's H5 detail through H5Navigator
 * when a patientId is held, then finishes.
 */
package com.taltevan.working.mvp.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.taltevan.base.glide.loadWithPlaceholder
import com.taltevan.common.CommonActivity
import com.taltevan.common.H5Navigator
import com.taltevan.working.R
import com.taltevan.working.mvp.presenter.NewPatientPresenter
import com.trello.rxlifecycle4.LifecycleTransformer
import mvp.contract.StateCallbacks
import kotlinx.android.synthetic.main.wt_activity_dialog_new_patient.*
import org.json.JSONObject
import app.date.Logger

@Route(path = "/wt/new_patient_dialog")
class NewPatientDialogActivity : CommonActivity<NewPatientPresenter>(), StateCallbacks.StateListener {
    override fun getLayoutId(): Int {
        return R.layout.wt_activity_dialog_new_patient
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun initView() {
        // The portrait lock applies only below Android O; from O on the orientation is left as it
        // is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        wt_act_dialog_new_patient_close.setOnClickListener(this::onCloseClick)
        wt_act_dialog_new_patient_perfect.setOnClickListener(this::onPerfectClick)
    }

    override fun onCustomSetup() {
    }

    override fun initData() {
        Logger.log("新加患者提示：initData")
        parseIntent(intent)
    }

    override fun <T : Any?> bindLifecycle(): LifecycleTransformer<T> {
        return this.bindToLifecycle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called after super.onCreate, so the window fills the screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.log("新加患者提示：onNewIntent")
        // Parsing again lets the new extras overwrite patientId and every view.
        parseIntent(intent)
    }

    /**
     * Set by parseIntent and read by onPerfectClick.
     */
    private var patientId: String? = null

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onPerfectClick(view: View) {
        if (!patientId.isNullOrEmpty()) {
            //跳转至H5，完善信息
            H5Navigator.openPidDetail(patientId!!)
        }
        finish()
    }

    /**
     * 解析intent
     */
    private fun parseIntent(intent: Intent?) {
        // A missing intent or a missing or empty json extra closes the screen without showing
        // anything.
        if (intent == null) {
            finish()
            return
        }
        val json = intent.getStringExtra("json")
        if (json.isNullOrEmpty()) {
            finish()
            return
        }
        // optString gives an empty string for a missing key, so a missing field shows as blank
        // instead of throwing; malformed JSON throws from the JSONObject constructor.
        val patientJson = JSONObject(json)
        this.patientId = patientJson.optString("patientId")
        val patientName = patientJson.optString("patientName")
        val patientAvatar = patientJson.optString("patientAvatar")
        val patientMobile = patientJson.optString("patientMobile")
        wt_act_dialog_new_patient_head.loadWithPlaceholder(patientAvatar, R.mipmap.common_head_ic)
        wt_act_dialog_new_patient_name.text = patientName
        val maskPhone = maskPhone(patientMobile)
        // The phone row is hidden when the masked value is blank, that is, when patientMobile was
        // missing or empty.
        if (maskPhone.isNullOrBlank()) {
            wt_act_dialog_new_patient_phone.visibility = View.GONE
        } else {
            wt_act_dialog_new_patient_phone.visibility = View.VISIBLE
            wt_act_dialog_new_patient_phone.text = maskPhone
        }
    }

    /**
     * Keeps the first three characters and everything from index 7 on, and replaces indices 3 to 6
     * with asterisks: "12345678901" becomes "123****8901". Null or empty input returns "", and
     * input shorter than 11 characters comes back unchanged.
     */
    private fun maskPhone(phone: String?): String {
        if (phone.isNullOrEmpty()) return ""
        if (phone.length < 11) return phone //不足11位时原样返回
        var mobile: String = phone
        try {
            mobile = phone.substring(0, 3) + "****" + phone.substring(7, phone.length)
        } catch (e: Exception) {

        }
        return mobile
    }

    override fun createPresenter(): NewPatientPresenter? {
        return NewPatientPresenter(this)
    }


}
