/*
 * Patient information screen (route /app/patient, extra "isMainJum": opened from the main screen).
 * Its lifecycle carries the scan SDK's PatientInfoLifecycleObserver, which loads the exam to fill
 * (from the intent's nanoExam when opened from the main screen, else the session's saved exam).
 * It shows the activity_patient_info layout and keeps the age unit that AgeTypePopup reports
 * through e6 (0 years, 1 months, 2 days), shown in tv_age_type.
 * The rest of the screen (patient form, QR code) is still to be brought in.
 */
package com.calnero.mzt.mvp.ui.activity.scan

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.analytics.AnalyticsEvents
import com.alibaba.android.arouter.facade.annotation.Route
import com.calnero.mzt.R
import com.calnero.mzt.widget.AgeTypePopup
import com.calnero.senz.lifecycle.aboutparient.PatientInfoLifecycleObserver

@Route(path = "/app/patient")
class PatientInfoActivity : AppCompatActivity() {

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
        e6(ageType)
    }

    private fun showAgeTypePopup(anchor: View) {
        AgeTypePopup(this, true, false).show(anchor)
    }

    /** Age unit chosen in AgeTypePopup: 0 years, 1 months, 2 days. */
    fun e6(type: Int) {
        ageType = type
        ageTypeView?.text = when (type) {
            1 -> "月"
            2 -> "天"
            else -> "岁"
        }
    }
}
