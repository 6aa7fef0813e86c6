/*
 * Connects the phone to the bound probe's Wi-Fi network and reports the outcome. start reads the
 * probe SSID from config, raises BaseApp.isConnectionWifiDialog and posts connectWifi, which asks
 * WifiUtils to join using a password and capabilities looked up from that SSID. A success is
 * checked by onSsidFound and then handled by onConnectSuccess, which opens a scan screen for the
 * probe's mode and notifies the listener. Every failure becomes a ConnectionEvent with a numeric
 * code and a resource message, which handleEvent reports before onConnectFailed disconnects and
 * posts it. The connected and scanning flags stop duplicate successes and overlapping scans, and
 * every outcome clears the dialog flag.
 */
package app.connect.guide

import android.content.Context
import android.net.wifi.ScanResult
import android.text.TextUtils
import app.report.ExamEventLogger
import session.DeviceSessionInfo
import app.utils.EventBusUtil
import app.utils.LogUtil
import app.utils.ToastUtil
import com.google.gson.Gson
import com.calnero.allprobe.probetech.MyTechScanActivity
import com.calnero.allprobe.ramzed.RamzedScanActivity
import com.calnero.basemodule.BaseApp
import com.calnero.basemodule.event.ConnectionEvent
import com.calnero.basemodule.utils.AppUtils
import com.calnero.basemodule.utils.WifiProbeSsidUtils
import com.calnero.platform.utlis.sputils.ConfigInfo
import com.calnero.senz.R
import com.calnero.senz.connect.ConnectEventListener
import com.thanosfisherman.wifiutils.WifiUtils
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionErrorCode
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener

class WifiConnector(private val context: Context, private val listener: ConnectEventListener) {
    private val logTag = javaClass.simpleName
    /**
     * Set true only when onSsidFound accepts the expected probe, and reset to false by
     * handleEvent; later success callbacks are ignored while it is true.
     */
    private var connected = false
    private var probeSsid: String = ""
    /**
     * Passed to setTimeout; when it runs out, WifiUtils reports TIMEOUT_OCCURRED, which becomes a
     * 10005 event.
     */
    private var timeoutMs = 23000L
    /**
     * Set by startScan and cleared by the first onScanResults, so a second scan request while one
     * is pending returns early and late results are dropped.
     */
    private var scanning = false


    /**
     * Most recent failure event; onConnectFailed posts it and hands it to the listener only when
     * it is non-null.
     */
    private var lastEvent: ConnectionEvent? = null


    init {
        DeviceSessionInfo()
    }

    /**
     * Even with a zero delay, posting makes connectWifi run on the handler's thread after start
     * has returned.
     */
    private fun scheduleConnect() {
        BaseApp.getInstance().handler.postDelayed({
            LogUtil.e("${logTag} connectWifi：发起WiFi链接")
            connectWifi()
        }, 0)
    }

    private fun connectWifi() {
        LogUtil.e("$logTag connectWifi $probeSsid $connected")
        WifiUtils.withContext(context)
            .patternMatch()
            .connectWithCap(
                probeSsid,
                WifiProbeSsidUtils.getProbeWifiPassWord(probeSsid),
                WifiProbeSsidUtils.getProbeWifiCapabilities(probeSsid)
            )
            .setTimeout(timeoutMs)
            .onConnectionResult(object : ConnectionSuccessListener {
                // Double quotes are removed so the reported name can equal probeSsid; the check
                // runs on the app handler.
                override fun success(ssid: String) {
                    LogUtil.e("$logTag wifiConnectSuccess：$ssid probe:$connected")
                    if (!connected) {
                        BaseApp.getInstance().handler.post {
                            onSsidFound(ssid.replace("\"", ""))
                        }
                    }
                }

                // Timeout and user cancel map straight to events, while any other error starts a
                // scan so the failure can be classified.
                override fun failed(errorCode: ConnectionErrorCode) {
                    LogUtil.e("$logTag wifiConnectFailed：${errorCode.name}")
                    when (errorCode) {
                        ConnectionErrorCode.TIMEOUT_OCCURRED -> onTimeout()
                        ConnectionErrorCode.USER_CANCELLED -> onUserCancel()
                        else -> startScan()
                    }
                }
            })
            .start()
    }

    /**
     * connected is cleared before onConnectFailed, because that method only disconnects and
     * notifies while it is false.
     */
    private fun handleEvent(event: ConnectionEvent) {
        lastEvent = event
        connected = false
        ExamEventLogger.reportConnectFailed(event.connectionErrorMessage, probeSsid)
        onConnectFailed()
    }

    /**
     * A network that is not a probe, or is a different probe, is ignored with no listener
     * callback; the expected probe is accepted only while the app is in the foreground, otherwise
     * it fails with 10006.
     */
    private fun onSsidFound(ssid: String) {
        if (WifiProbeSsidUtils.isCalneroProbe(ssid)) {
            if (ssid == probeSsid && !connected) {
                if (AppUtils.isAppOnForeground(context)) {
                    connected = true
                    onConnectSuccess()
                } else {
                    handleEvent(
                        ConnectionEvent(
                            probeSsid,
                            10006,
                            context.resources.getString(R.string.wifi_connection_back_ground)
                        )
                    )
                }
            }
        }
    }

    private fun startScan() {
        if (scanning) return
        scanning = true
        WifiUtils.withContext(context).scanWifi { onScanResults(WifiProbeSsidUtils.getProbeScanResults(it)) }
            .start()
    }

    /**
     * With two probe networks found and neither matching probeSsid, the result is 10002; with the
     * target among them it is 10001; with no probe networks at all it is 10004.
     */
    private fun onScanResults(data: List<ScanResult>) {
        if (scanning) {
            scanning = false
            val list = arrayListOf<ScanResult>()
            var findSsid = false
            for (scanResult in data) {
                if (WifiProbeSsidUtils.isCalneroProbe(scanResult.SSID)) {
                    if (scanResult.SSID == probeSsid) {
                        findSsid = true
                    }
                    list.add(scanResult)
                }
            }
            var wifiResult: ConnectionEvent
            if (list.size > 0) {
                if (findSsid) {
                    wifiResult = ConnectionEvent(
                        probeSsid,
                        10001,
                        context.resources.getString(R.string.connection_take_up)
                    )
                } else {
                    wifiResult = ConnectionEvent(
                        probeSsid,
                        10002,
                        context.resources.getString(R.string.connection_open_root_inconsistent)
                    )
                }
            } else {
                wifiResult = ConnectionEvent(
                    probeSsid,
                    10004,
                    context.resources.getString(R.string.connection_no_root)
                )
            }
            LogUtil.e("******" + Gson().toJson(wifiResult))
            handleEvent(wifiResult)
        }
    }

    private fun onTimeout() {
        handleEvent(
            ConnectionEvent(
                probeSsid,
                10005,
                context.resources.getString(R.string.wifi_connection_timeout)
            )
        )
    }

    private fun onUserCancel() {
        handleEvent(
            ConnectionEvent(
                probeSsid,
                10007,
                context.resources.getString(R.string.wifi_connection_user_cancel)
            )
        )
    }

    /**
     * Only the two probe modes tested here open a scan screen; for any other probe the listener is
     * still told of success.
     */
    private fun onConnectSuccess() {
        if (connected) {
            ExamEventLogger.reportConnectSucceeded(probeSsid)
            when {
                WifiProbeSsidUtils.isMyTechModeProbe(probeSsid) -> {
                    MyTechScanActivity.launch(context, probeSsid)
                }

                WifiProbeSsidUtils.isRamzedDoubleModeProbe(probeSsid) -> {
                    RamzedScanActivity.launch(context, probeSsid)
                }
            }
        }
        listener.connectSuccess()
        resetDialogFlag()
    }

    private fun resetDialogFlag() {
        BaseApp.isConnectionWifiDialog = false
    }

    /**
     * The disconnect and notification run only while connected is false, so nothing is reported
     * after a success has been accepted.
     */
    private fun onConnectFailed() {
        if (!connected) {
            WifiUtils.withContext(context).disconnect(null)
            lastEvent?.let {
                EventBusUtil.post(it)
                listener.connectFailed(it)
            }
        }
        resetDialogFlag()
    }

    /**
     * An empty probe name only shows a toast, so the listener gets no callback and the dialog flag
     * is left unchanged.
     */
    fun start() {
        DeviceSessionInfo()
        probeSsid = ConfigInfo.getInstance().getProbeName()
        LogUtil.e("acmeprobe Log 日志：${probeSsid}")
        if (!TextUtils.isEmpty(probeSsid)) {
            BaseApp.isConnectionWifiDialog = true
            scheduleConnect()
        } else {
            ToastUtil.getInstance().show("获取绑定探头失败")
        }
    }
}
