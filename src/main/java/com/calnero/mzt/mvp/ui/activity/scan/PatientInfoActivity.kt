/*
 * Patient information screen (route /app/patient, extra "isMainJum": opened from the main screen).
 * Its lifecycle carries the scan SDK's PatientInfoLifecycleObserver, which loads the exam to fill
 * (from the intent's nanoExam when opened from the main screen, else the session's saved exam).
 * It shows the activity_patient_info layout and keeps the age unit that AgeTypePopup reports
 * through selectAgeType (0 years, 1 months, 2 days), shown in tv_age_type. "Fill in for the patient" opens the
 * form (name, age, gender, mobile), whose submit hands it to the observer: the exam JSON is written
 * and its upload queued, then the check-complete page opens. The patient's QR code is still to be
 * brought in.
 */
package com.calnero.mzt.mvp.ui.activity.scan

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import app.date.ToastUtils3
import androidx.appcompat.app.AppCompatActivity
import app.analytics.AnalyticsEvents
import com.alibaba.android.arouter.facade.annotation.Route
import com.calnero.mzt.R
import com.calnero.mzt.mvp.ui.view.ZpPhoneEditText
import com.calnero.mzt.widget.AgeTypePopup
import com.calnero.senz.lifecycle.aboutparient.PatientInfoLifecycleObserver
import com.calnero.senz.lifecycle.aboutscan.ScanEndLifecycleObserver

@Route(path = "/app/patient")
class PatientInfoActivity : AppCompatActivity() {

    companion object {
        /** The patient source of a form the doctor filled in. */
        const val SOURCE_HELP_FILL = 1
    }

    /** 0 years, 1 months, 2 days. */
    var ageType: Int = 0
        private set

    /** Whether the screen was opened from the main screen. */
    var isMainJump: Boolean = false
        private set

    private var ageTypeView: TextView? = null

    /** Loads the exam and takes the filled-in patient; waits at most 30 s for the video AI. */
    val patientObserver = PatientInfoLifecycleObserver(this, 30)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(patientObserver)
        AnalyticsEvents.trackFillPatientPv()
        setContentView(R.layout.activity_patient_info)
        isMainJump = intent.getBooleanExtra("isMainJum", false)
        ageTypeView = findViewById(R.id.tv_age_type)
        ageTypeView?.setOnClickListener { showAgeTypePopup(it) }
        selectAgeType(ageType)
        findViewById<TextView>(R.id.tv_edir_user_info).apply {
            text = "帮患者填写"
            setOnClickListener {
                AnalyticsEvents.trackFillPatientHelpTap()
                this@PatientInfoActivity.findViewById<View>(R.id.ll_patient_form).visibility = View.VISIBLE
            }
        }
        findViewById<View>(R.id.tv_patient_submit).setOnClickListener { submitPatient() }
    }

    /** Hands the form to the observer, which writes the exam JSON and queues the exam's upload. */
    private fun submitPatient() {
        val gender = if (findViewById<RadioButton>(R.id.rb_patient_female).isChecked) 2 else 1
        patientObserver.fillPatientData(
            findViewById<EditText>(R.id.et_patient_name).text.toString().trim(),
            findViewById<EditText>(R.id.et_patient_age).text.toString().trim(), gender,
            findViewById<ZpPhoneEditText>(R.id.et_patient_mobile).phoneText, SOURCE_HELP_FILL,
            patientObserver.productId, "", ageType, ""
        ) { success, msg ->
            if (!success) {
                ToastUtils3.instance.show(msg.ifEmpty { "提交失败，请重试" })
            } else {
                startActivity(Intent(this, CheckCompleteActivity::class.java)
                    .putExtra(ScanEndLifecycleObserver.INTENT_KEY_PRODUCT_ID, patientObserver.productId)
                    .putExtra(ScanEndLifecycleObserver.INTENT_KEY_LAST_EXAM_ID, patientObserver.examID))
                finish()
            }
        }
    }

    private fun showAgeTypePopup(anchor: View) {
        AgeTypePopup(this, true, false).show(anchor)
    }

    /** Age unit chosen in AgeTypePopup: 0 years, 1 months, 2 days. */
    fun selectAgeType(type: Int) {
        ageType = type
        ageTypeView?.text = when (type) {
            1 -> "月"
            2 -> "天"
            else -> "岁"
        }
    }
}
