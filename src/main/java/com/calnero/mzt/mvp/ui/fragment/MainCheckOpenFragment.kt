/*
 * The check page, page 1 of the check tab (settle state 4). Its lifecycle carries the scan SDK's
 * observers for the main screen: MainLifecycleObserver (SDK config, asked for with the token the
 * page hands the SDK first; pending uploads, the probe Wi-Fi) and ConnectionLifecycleObserver (exam-id check and probe connection, reporting back here).
 * Start check asks the clinic server for an exam (ProbeCheckPresenter, check/checkStart) once Wi-Fi
 * is on and 5 GHz capable, and starts the scan (the SDK has had its token since the page's creation) with the exam id, the
 * clinic's first device and the operator's mobile; the connection opens the scan screen. An ended
 * exam of this user still without a patient shows an entry to the patient form.
 */
package com.calnero.mzt.mvp.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.analytics.AnalyticsEvents
import app.callback.ProbeCheckContract
import app.date.ToastUtils3
import app.probe.prefs.AppDataStore
import app.route.AppRouter
import com.calnero.allprobe.healson.HealSonScanActivity
import com.calnero.basemodule.event.ConnectionEvent
import com.calnero.basemodule.module.BaseModule
import com.calnero.basemodule.module.nanomodel.NanoExam
import com.calnero.baseprobe.BaseProbeUtils
import com.calnero.baseprobe.UsbDeviceInstance
import com.calnero.mzt.R
import com.calnero.platform.utlis.sputils.ConfigInfo
import com.calnero.mzt.mvp.presenter.ProbeCheckPresenter
import com.calnero.senz.connect.ConnectEventListener
import com.calnero.senz.lifecycle.aboutconnection.ConnectionLifecycleObserver
import com.calnero.senz.lifecycle.aboutmain.MainLifecycleObserver
import com.calnero.senz.open.CalneroUtils
import com.taltevan.base.BaseConfig
import com.taltevan.common.CommonFragment
import com.taltevan.common.entity.CheckInfoBean
import com.trello.rxlifecycle4.LifecycleTransformer

class MainCheckOpenFragment : CommonFragment<ProbeCheckPresenter>(), ProbeCheckContract.ProbeCheckView,
    ConnectEventListener {

    private var mainObserver: MainLifecycleObserver? = null
    private var connectionObserver: ConnectionLifecycleObserver? = null

    /** The ended exam still waiting for its patient, from the main observer. */
    private var examToFill: NanoExam? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The SDK gets its token before the main observer's creation asks for the SDK settings.
        CalneroUtils.getInstance().initSdkConfig(BaseConfig.session.getWeichatToken().orEmpty(),
            AppDataStore.getInstance().sdkVersion)
        mainObserver = MainLifecycleObserver(requireActivity()).also { lifecycle.addObserver(it) }
        connectionObserver = ConnectionLifecycleObserver(requireActivity(), this).also { lifecycle.addObserver(it) }
    }

    override fun getLayoutId(): Int = R.layout.fragment_main_check_open

    override fun createPresenter(): ProbeCheckPresenter = ProbeCheckPresenter(this)

    override fun <T> bindLifecycle(): LifecycleTransformer<T> = bindToLifecycle()

    override fun initView(view: View) {
        view.findViewById<View>(R.id.tv_start_check).setOnClickListener { startCheck() }
        view.findViewById<View>(R.id.tv_fill_patient).setOnClickListener {
            examToFill?.let { AppRouter.openPatient(true, it) }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) showPage()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed) showPage()
    }

    private fun showPage() {
        AnalyticsEvents.trackInspectPv()
        mainObserver?.getlocalExamData { _, exam ->
            view?.post {
                examToFill = exam
                view?.findViewById<View>(R.id.tv_fill_patient)?.visibility = if (exam != null) View.VISIBLE else View.GONE
            }
        }
    }

    private fun startCheck() {
        val context = context ?: return
        if (CalneroUtils.getInstance().is5GHzBandSupportedAndIsOpenWifi(context)) {
            mPresenter?.checkProbeLink()
        }
    }

    override fun checkInfoResult(success: Boolean, bean: CheckInfoBean?) {
        if (!success || bean == null) return
        if (bean.errorCode != 0) {
            ToastUtils3.instance.show(bean.errorMsg)
            return
        }
        connectionObserver?.startCheck()
        connectionObserver?.startScan(bean.deviceIdList.firstOrNull().orEmpty(), bean.examId, "",
            bean.operatorMobile) { result: BaseModule<*>? ->
            if (result != null && result.code != 0) ToastUtils3.instance.show(result.msg)
        }
    }

    /**
     * Wi-Fi: WifiConnector has opened the probe's scan screen before this. USB: the observer found the probe attached
     * and set the USB model, opening nothing; the page opens the USB probe's scan screen for the exam's device.
     */
    override fun connectSuccess() {
        val context = context ?: return
        if (UsbDeviceInstance.getInstance().findProbe() && BaseProbeUtils.isCurrentHealSonProbe()) {
            startActivity(Intent(context, HealSonScanActivity::class.java).putExtra("probeName", ConfigInfo.getInstance().probeName))
        }
    }

    override fun connectFailed(connectionEvent: ConnectionEvent) {
    }

    override fun contactServicer() {
    }

    override fun continueCheck() {
        startCheck()
    }
}
