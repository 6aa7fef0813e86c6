/*
 * Details of a voided check, opened from its message (route /act/open_invalid_report_detail,
 * String extras "data", "title" and "time"). "data" is the message's link data, the voided check
 * record as JSON (the fields of CheckRecordBean); the screen shows the message title and time, then
 * the record's patient, checked product, void type and reason. Text that is not a record leaves
 * those rows empty.
 */
package com.calnero.mzt.mvp.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.calnero.mzt.R
import com.calnero.mzt.entity.CheckRecordBean
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.taltevan.common.widgets.TitleTextBarView

/**
 * 作废报告详情
 */
@Route(path = "/act/open_invalid_report_detail")
class InvalidReportDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invalid_report_detail)
        findViewById<TitleTextBarView>(R.id.act_invalid_report_title)
            .setTitleText("报告详情")
            .setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {
                override fun onBackClick() {
                    finish()
                }
            })

        findViewById<TextView>(R.id.act_invalid_report_msg_title).text = intent.getStringExtra("title") ?: ""
        findViewById<TextView>(R.id.act_invalid_report_msg_time).text = intent.getStringExtra("time") ?: ""

        val record = parseRecord(intent.getStringExtra("data"))
        findViewById<TextView>(R.id.act_invalid_report_patient).text = record?.patientName ?: ""
        findViewById<TextView>(R.id.act_invalid_report_product).text = record?.productName ?: ""
        findViewById<TextView>(R.id.act_invalid_report_type).text = record?.typeReason ?: ""
        findViewById<TextView>(R.id.act_invalid_report_reason).text = record?.reason ?: ""
    }

    private fun parseRecord(data: String?): CheckRecordBean? {
        if (data.isNullOrBlank()) return null
        return try {
            Gson().fromJson(data, CheckRecordBean::class.java)
        } catch (e: JsonParseException) {
            null
        }
    }
}
