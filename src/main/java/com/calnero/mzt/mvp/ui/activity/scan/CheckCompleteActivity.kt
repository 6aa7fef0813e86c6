/*
 * The check-complete page, opened by the patient form once the exam is handed in (extras
 * ScanEndLifecycleObserver.INTENT_KEY_PRODUCT_ID and INTENT_KEY_LAST_EXAM_ID). Its lifecycle
 * carries the scan SDK's ScanEndLifecycleObserver. "Back home" ends the scan and returns to the
 * main screen. "Next patient" asks the clinic server for a new exam (ProbeCheckPresenter, as the
 * check tab does) and hands it to the observer, which checks the exam id and goes back to the live
 * scan, or reconnects the probe's Wi-Fi; a failed reconnect is explained by the observer's
 * ConnectErrorHandler before it reaches this page.
 */
package com.calnero.mzt.mvp.ui.activity.scan

import android.widget.TextView
import app.callback.ProbeCheckContract
import app.date.ToastUtils3
import com.calnero.basemodule.event.ConnectionEvent
import com.calnero.basemodule.event.EndScanEvent
import com.calnero.basemodule.module.VideoAiResultParentModule
import com.calnero.mzt.R
import com.calnero.mzt.mvp.presenter.ProbeCheckPresenter
import com.calnero.senz.connect.ConnectEventListener
import com.calnero.senz.lifecycle.aboutscan.ScanEndLifecycleObserver
import com.taltevan.common.CommonActivity
import com.taltevan.common.entity.CheckInfoBean
import com.trello.rxlifecycle4.LifecycleTransformer
import app.utils.EventBusUtil

class CheckCompleteActivity : CommonActivity<ProbeCheckPresenter>(), ProbeCheckContract.ProbeCheckView,
    ScanEndLifecycleObserver.ScanEndCallBack, ConnectEventListener {

    lateinit var scanEndObserver: ScanEndLifecycleObserver

    override fun getLayoutId(): Int = R.layout.activity_check_complete

    override fun onCustomSetup() {
        scanEndObserver = ScanEndLifecycleObserver(this, this, this)
        lifecycle.addObserver(scanEndObserver)
    }

    override fun onStart() {
        super.onStart()
        findViewById<TextView>(R.id.tv_check_part).text = scanEndObserver.partName
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_back_home).setOnClickListener {
            scanEndObserver.goToHome()
            EventBusUtil.post(EndScanEvent())
            finish()
        }
        findViewById<TextView>(R.id.tv_check_next).setOnClickListener {
            scanEndObserver.nextStep(true)
            mPresenter?.checkProbeLink()
        }
    }

    override fun createPresenter(): ProbeCheckPresenter = ProbeCheckPresenter(this)

    override fun initData() {
    }

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun checkInfoResult(success: Boolean, bean: CheckInfoBean?) {
        if (!success || bean == null) return
        if (bean.errorCode != 0) {
            ToastUtils3.instance.show(bean.errorMsg)
            return
        }
        val device = bean.deviceIdList.firstOrNull().orEmpty()
        scanEndObserver.continueScan(true, device, bean.examId, device, bean.operatorMobile)
    }

    override fun verifyExamResult(isSuccess: Boolean, msg: String?) {
        if (!isSuccess && !msg.isNullOrEmpty()) ToastUtils3.instance.show(msg)
    }

    override fun getVideoAiResult(data: VideoAiResultParentModule?) {
    }

    override fun connectSuccess() {
        finish()
    }

    override fun connectFailed(connectionEvent: ConnectionEvent) {
    }

    override fun contactServicer() {
    }

    override fun continueCheck() {
        mPresenter?.checkProbeLink()
    }
}
