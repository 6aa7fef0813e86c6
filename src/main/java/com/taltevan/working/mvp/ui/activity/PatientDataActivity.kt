/*
 * Shows one patient's record for editing and saves it. initData reads patient_id from the intent
 * and finishes if it is blank. It also sets whether the phone field can be edited from the attend
 * extra, then asks the presenter to load the patient. onPatientLoaded fills the fields and stores
 * the bean, and the gender and save buttons act on that stored bean, so they do nothing until a
 * load succeeds. Save copies the fields into the bean, checks name, age and phone, and calls
 * savePatient; a successful save posts PatientDataUpdateEvent with the bean and closes the screen.
 */
package com.taltevan.working.mvp.ui.activity

import android.graphics.Color

import androidx.core.content.ContextCompat

import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.PatientBean
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R
import com.taltevan.working.event.PatientDataUpdateEvent
import com.taltevan.working.mvp.presenter.PatientDataPresenter
import com.trello.rxlifecycle4.LifecycleTransformer

import mvp.contract.PatientDataContract

import kotlinx.android.synthetic.main.wt_activity_patient_data.*

import org.greenrobot.eventbus.EventBus

import app.date.ClickThrottle
import app.date.DensityUtils
import app.date.ScreenUtils
import app.date.ToastUtils3

class PatientDataActivity : CommonActivity<PatientDataPresenter>(), PatientDataContract.View {

    private var patientId: String? = null
    /**
     * Set only by fillPatient. The same object is edited on save and carried in the update event.
     */
    private var patientBean: PatientBean? = null

    override fun getLayoutId(): Int {
        return R.layout.wt_activity_patient_data
    }

    override fun onCustomSetup() {

    }

    override fun initView() {

        wt_act_patient_data_title_bar.setTitleText("患者资料")
        wt_act_patient_data_title_bar.setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
            override fun onBackClick() {
                finish()
            }

        })

        // Rapid repeat taps are dropped, and nothing happens before a patient is loaded, because
        // setSex writes the gender into patientBean.
        wt_act_patient_data_sex_0_btn.setOnClickListener {
            if (ClickThrottle.isFastClick()) {
                return@setOnClickListener
            }
            if (patientBean == null) {
                return@setOnClickListener
            }
            setSex(0)
        }

        wt_act_patient_data_sex_1_btn.setOnClickListener {
            if (ClickThrottle.isFastClick()) {
                return@setOnClickListener
            }
            if (patientBean == null) {
                return@setOnClickListener
            }
            setSex(1)
        }

        act_add_patient_data_save_btn.setOnClickListener {
            if (ClickThrottle.isFastClick()) {
                return@setOnClickListener
            }

            // With no loaded bean the whole save is skipped. The nickname and name are written
            // into the bean before any check, so they stay changed even when a later check stops
            // the save.
            patientBean?.apply {
                nickName = wt_act_patient_data_wx_name.text.toString()
                userName = wt_act_patient_data_name.text.toString()

                // A blank name passes; only a non-blank name shorter than 2 characters is
                // rejected, so "A" stops the save.
                if (userName != null && !userName!!.isBlank() && userName!!.length < 2) {
                    ToastUtils3.show("用户名长度必须在2-15之间")
                    return@setOnClickListener
                }

                wt_act_patient_data_age.text.toString().apply {
                    if (this.isNotBlank()) {
                        val age = this.toLong()
                        // Ages 0 to 200 inclusive are accepted, so 201 or -1 stops the save with a
                        // toast.
                        if (age > 200 || age < 0) {
                            ToastUtils3.show("请输入正确的年龄")
                            return@setOnClickListener
                        }
                    }

                    // A blank age field clears the stored age to null.
                    patientAge = if (this.isBlank()) null else this.toInt()
                }

                wt_act_patient_data_phone.text.toString().apply {
                    // The check shows its own toast on failure, so here the save just stops. An
                    // empty field passes and stores an empty mobile.
                    if (!isValidPhone(this)) {
                        return@setOnClickListener
                    }
                    mobile = this
                }

                presenter?.savePatient(this)
            }
        }
    }

    /**
     * Null or empty input counts as valid. Any other value must start with "1" and be exactly 11
     * characters, so "12345678901" passes and "1234" fails. The characters are not checked to be
     * digits.
     */
    private fun isValidPhone(phone: String?): Boolean {
        if (phone == null || phone.isEmpty()) {
            return true
        }

        if (phone.startsWith("1") && phone.length == 11) {
            return true
        }

        ToastUtils3.show("请检查手机号")
        return false
    }

    override fun initData() {
        patientId = intent.getStringExtra("patient_id")

        // A missing or blank id closes the screen before anything loads.
        if (patientId == null || patientId.isNullOrBlank()) {
            finish()
            return
        }

        intent.apply {
            // When attend is 0 or absent, the phone field becomes read-only with a hint that the
            // patient will fill it. Otherwise it is editable.
            if (getIntExtra("attend", 0) == 0) {
                wt_act_patient_data_phone.isSelected = true
                wt_act_patient_data_phone.isFocusable = false
                wt_act_patient_data_phone.isFocusableInTouchMode = false
                wt_act_patient_data_phone.hint = "等待患者填写"
            } else {
                wt_act_patient_data_phone.isSelected = false
                wt_act_patient_data_phone.isFocusable = true
                wt_act_patient_data_phone.isFocusableInTouchMode = true
                wt_act_patient_data_phone.hint = "请输入患者手机号"
            }

        }

        // The check above guarantees a non-blank id here.
        presenter?.loadPatient(patientId!!)
    }

    override fun onDestroy() {
        // Hides the soft keyboard, using the nickname field, before the activity is torn down.
        ScreenUtils.hideSoftInput(wt_act_patient_data_wx_name)
        super.onDestroy()
    }

    override fun onSaveResult(success: Boolean) {
        // On failure the screen stays open and shows no message here.
        if (!success) {
            return
        }
        ToastUtils3.show("患者资料保存成功!")

        //发送通知
        EventBus.getDefault().post(
            PatientDataUpdateEvent(
                patientBean
            )
        )
        finish()
    }

    /**
     * A successful response with a null bean leaves the fields empty and patientBean null, so the
     * buttons stay inert.
     */
    override fun onPatientLoaded(success: Boolean, bean: PatientBean?) {
        if (!success) {
            return
        }
        // 需要处理的情况
        // 当成功获取到 个人资料的时候

        if (bean != null) {
            fillPatient(bean)
        }
    }

    private fun fillPatient(patient: PatientBean?) {
        patient?.let {
            patientBean = it
            wt_act_patient_data_wx_name.setText(it.nickName ?: "")
            wt_act_patient_data_name.setText(it.userName ?: "")
            it.gender?.apply {
                // The gender is converted with toInt, and setSex writes it back into the bean
                // through setGenderStringFor.
                setSex(this.toInt())
            }
            wt_act_patient_data_age.setText(it.patientAge?.toString() ?: "")
            wt_act_patient_data_phone.setText(it.mobile ?: "")
        }
    }

    /**
     * Sex 0 highlights the first button. Any other value highlights the second.
     */
    private fun setSex(sex: Int) {
        patientBean?.setGenderStringFor(sex)

        if (sex == 0) {
            wt_act_patient_data_sex_0_btn.setBackgroundResource(R.drawable.wt_mark_group_item_bg_1)
            wt_act_patient_data_sex_0_btn.setTextColor(ContextCompat.getColor(this@PatientDataActivity, R.color.colorAccent))
            wt_act_patient_data_sex_1_btn.setBackgroundResource(R.drawable.wt_mark_group_item_bg_0)
            wt_act_patient_data_sex_1_btn.setTextColor(Color.parseColor("#666666"))
        } else {
            wt_act_patient_data_sex_0_btn.setBackgroundResource(R.drawable.wt_mark_group_item_bg_0)
            wt_act_patient_data_sex_0_btn.setTextColor(Color.parseColor("#666666"))
            wt_act_patient_data_sex_1_btn.setBackgroundResource(R.drawable.wt_mark_group_item_bg_1)
            wt_act_patient_data_sex_1_btn.setTextColor(ContextCompat.getColor(this@PatientDataActivity, R.color.colorAccent))
        }

        // 更换背景后重新设置内边距
        wt_act_patient_data_sex_0_btn.setPadding(DensityUtils.dp2px(29f), DensityUtils.dp2px(4f), DensityUtils.dp2px(29f), DensityUtils.dp2px(4f))
        wt_act_patient_data_sex_1_btn.setPadding(DensityUtils.dp2px(29f), DensityUtils.dp2px(4f), DensityUtils.dp2px(29f), DensityUtils.dp2px(4f))
    }

    override fun createPresenter(): PatientDataPresenter? {
        return PatientDataPresenter(this)
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> {
        return bindToLifecycle()
    }
}
