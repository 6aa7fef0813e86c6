/*
 * Displays raw scanned text and, when it is a web link, lets the user open it. onCreate sets the
 * layout and calls initView. initView reads the "scan_res" extra, fills the text view, shows the
 * open button only for links, and wires the title bar's back button to finish. Pressing the button
 * passes the text to openLink, which starts a view intent.
 */
package com.taltevan.common.mvp.ui.activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.taltevan.common.R
import com.taltevan.common.widgets.TitleTextBarView

/**
 * 扫描结果展示
 */
class ScanResultActivity : AppCompatActivity() {

    /**
     * 打开链接
     */
    private fun openLink(link: String?, activity: ScanResultActivity, view:View) {
        val intent = android.content.Intent();
        intent.data = Uri.parse(link)
        // With the URI as data, the system picks an app that can show it.
        intent.action = android.content.Intent.ACTION_VIEW
        activity.startActivity(intent)
    }

    private fun initView() {
        val scanRes = intent.getStringExtra("scan_res")
        // Missing or empty text closes the screen before any view is filled.
        if (scanRes == null || scanRes.isEmpty()) {
            finish()
            return
        }
        findViewById<TextView>(R.id.common_act_scan_res_tv).setText(scanRes)

        if (scanRes.startsWith("http://") || scanRes.startsWith("https://")) {
            findViewById<TextView>(R.id.common_act_scan_res_btn).setVisibility(View.VISIBLE)
        } else {
            findViewById<TextView>(R.id.common_act_scan_res_btn).setVisibility(View.GONE)
        }

        findViewById<TitleTextBarView>(R.id.common_act_scan_res_title).setTitleText("扫描结果")

        findViewById<TitleTextBarView>(R.id.common_act_scan_res_title).setOnTitleTextBarViewCallBack(object : TitleTextBarView.TitleBarCallback {

            override fun onBackClick() {
                finish()
            }

            override fun onMenuClick() {
            }
        })

        findViewById<TextView>(R.id.common_act_scan_res_btn).setOnClickListener {
            openLink(scanRes,this, it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity_scan_res)
        initView()
    }

    fun doNothing(){

    }
}
