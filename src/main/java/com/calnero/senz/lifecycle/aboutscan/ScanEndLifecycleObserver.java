/*
 * Drives the page shown after a scan ends. On creation it reads the product id and last exam id
 * from the launching intent and looks up the scan item; for the carotid part it also fetches the
 * video AI result and hands it to the host through ScanEndCallBack. continueScan checks the
 * network, stores the probe, device and doctor codes in preferences and in DeviceSessionInfo, then
 * verifies the exam id with the server. On success, handleScanEnd chooses between returning to the
 * live scan page, reconnecting to a Wifi probe, or just ending the scan. Connection events go on
 * to the listener passed in; connection errors are first handed to ConnectErrorHandler.
 */
package com.calnero.senz.lifecycle.aboutscan;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.event.ConnectionEvent;
import com.calnero.basemodule.event.EndScanEvent;
import com.calnero.basemodule.event.NanoDataInitEvent;
import com.calnero.basemodule.event.ResetScanViewStatueEvent;
import com.calnero.basemodule.module.BaseModule;
import com.calnero.basemodule.module.VideoAiResultParentModule;
import com.calnero.basemodule.networks.para.RequestPara;
import com.calnero.basemodule.tools.BaseActivityManager;
import com.calnero.basemodule.utils.AppUtils;
import com.calnero.basemodule.utils.NetworkTools;
import com.calnero.basemodule.utils.WifiProbeSsidUtils;
import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.platform.net.PublicNetWorks;
import com.calnero.platform.ui.dialog.webpreset_setting.bean.ScanItemModules;
import com.calnero.platform.utlis.LocalExamUtil;
import com.calnero.platform.utlis.sputils.ConfigInfo;
import com.calnero.platform.utlis.sputils.UserInfoSP;
import com.calnero.senz.connect.ConnectEventListener;
import com.calnero.senz.open.OpenNetworkIml;
import com.thanosfisherman.wifiutils.WifiUtils;

import java.util.List;

import app.connect.guide.ConnectErrorHandler;
import app.connect.guide.WifiConnector;

import org.jetbrains.annotations.NotNull;

import app.utils.FileNameUtil;
import app.utils.ToastUtil;
import app.utils.EventBusUtil;
import app.utils.LogUtil;

import api.client.ResultObserver;
import api.client.ResultCode;

import session.DeviceSessionInfo;
import session.ScanItemManager;

import app.report.ExamEventLogger;
import app.tracking.PageEvents;

public class ScanEndLifecycleObserver implements LifecycleObserver, ConnectEventListener {

    // 外部传过来的参数
    public static final String INTENT_KEY_PRODUCT_ID = "productID";// 产品id
    public static final String INTENT_KEY_LAST_EXAM_ID = "lastExamId";// 上次examId

    public String tag = ScanEndLifecycleObserver.class.getSimpleName();
    public Activity activity; // 中间页
    public ScanEndCallBack callBack;// 中间页回调
    public Lifecycle.Event lastLifecycleEvent; //生命周期
    public int productId = 0; // 产品Id
    public ScanItemModules scanItem;
    /**
     * Refreshed from BaseActivityManager at the start of every handleScanEnd call; the true
     * default holds only until then.
     */
    public boolean scanActivityLive = true;// 扫查页面是否存活
    public ConnectEventListener connectListener; // 连接的监听事件
    public ConnectErrorHandler connectHelper;
    /**
     * Set by continueScan and later passed to ConnectErrorHandler when a connection fails, so it
     * is still null if a failure arrives before any continueScan call.
     */
    public String probeName; // 探头名称
    public String examId; // 上次examId
    public String deviceCode;

    public ScanEndLifecycleObserver(Activity activity, @NotNull ScanEndCallBack callBack, ConnectEventListener connectListener) {
        this.activity = activity;
        this.callBack = callBack;
        this.connectListener = connectListener;
        // The handler is given the outer listener, not this observer.
        connectHelper = new ConnectErrorHandler(activity, connectListener);
    }

    /**
     * Host-page callbacks. verifyExamResult reports each continueScan outcome, including early
     * local failures, which pass an empty message. getVideoAiResult receives the AI result, or
     * null when the request fails.
     */
    @Keep
    public interface ScanEndCallBack {
        void verifyExamResult(boolean isSuccess, String msg);

        void getVideoAiResult(VideoAiResultParentModule data);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onAny(@NotNull  LifecycleOwner owner, @NotNull Lifecycle.Event event) {
        // Records every lifecycle event the owner goes through; here only the log line below reads
        // it.
        lastLifecycleEvent = event;
        LogUtil.e(tag + "   " + "onAny=" + lastLifecycleEvent.name());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        LogUtil.e(tag + "   " + "onCreate");
        PageEvents.reportCheckCompletePv();

        // Each extra is read only when present, so productId keeps 0 and examId stays null when
        // the intent lacks them.
        if (activity.getIntent().hasExtra(INTENT_KEY_PRODUCT_ID)) {
            productId = activity.getIntent().getIntExtra(INTENT_KEY_PRODUCT_ID, 0);
        }
        if (activity.getIntent().hasExtra(INTENT_KEY_LAST_EXAM_ID)) {
            examId = activity.getIntent().getStringExtra(INTENT_KEY_LAST_EXAM_ID);
        }
        // examId must be set by this point, because the carotid branch sends it with the AI result
        // request.
        scanItem = ScanItemManager.getInstance().getScanItem(productId);
        // Only the carotid part asks for the video AI result; for other parts getVideoAiResult is
        // never called from here.
        if (scanItem.getPart() == ProbePartIdEnum.CAROTID.partId()) {//颈动脉 探头
            getVideoRunAiResult();
        }
    }

    /**
     * 是否有未上传的数据
     */
    public int hasUnUploadExam() {
        // Returns the size of LocalExamUtil's pending-upload list, so 0 means nothing is waiting
        // to be uploaded.
        List list = LocalExamUtil.getInstance().findExamsToUpload();
        LogUtil.e("hasUnUploadExam size = " + list.size());
        return list.size();
    }

    public String getPartName () {
        // Falls back to the fixed label "其他" when scanItem has not been set by onCreate.
        return null==scanItem?"其他":scanItem.getProductName();
    }

    public void getVideoRunAiResult() {
        LogUtil.e("AI getVideoRunAiResult examID = " + examId);
        // Both outcomes reach the host: success passes baseModule.data and failure passes null, so
        // the host must accept a null result.
        PublicNetWorks.getVideoRunAiResult(examId, new ResultObserver<VideoAiResultParentModule>() {
            @Override
            public void onSuccess(BaseModule<VideoAiResultParentModule> baseModule) {
                callBack.getVideoAiResult(baseModule.data);
            }

            @Override
            public void onFail(BaseModule<VideoAiResultParentModule> baseModule) {
                callBack.getVideoAiResult(null);
            }
        });
    }

    /**
     * 开始连接
     */
    private void startConnect(Activity activity) {
        // The connector reports here, so a failure reaches ConnectErrorHandler before the host.
        new WifiConnector(activity, this).start();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestory() {
        LogUtil.e(tag + "   " + "onDestory");

    }

    /**
     * 续扫
     */
    public void continueScan(boolean isResumeWifi, String probeName, String examId, String deviceCode, String doctorCode) {
        // A call within 2000 ms of the previous one is dropped without any verifyExamResult call.
        if (AppUtils.isFastDoubleClick(2000L)) {
            return;
        }

        // With neither mobile data nor Wifi enabled, the host is told of failure with an empty
        // message and nothing is stored.
        if (!NetworkTools.isMobileNetworkEnabled(BaseApp.getInstance()) &&
                !NetworkTools.isWifiNetworkEnable(BaseApp.getInstance())) {
            ToastUtil.getInstance().show("当前网络不可用请检查网络！");
            callBack.verifyExamResult(false, "");
            return;
        }
        // These values are saved before the product check below, so they persist even when that
        // check returns early.
        this.probeName = probeName; //Wifi名称
        this.deviceCode = deviceCode;
        ConfigInfo.getInstance().saveProbeName(probeName); //保存Wifi名称
        UserInfoSP.getInstance().setDoctorCode(doctorCode);
        DeviceSessionInfo.setExamId(examId);
        DeviceSessionInfo.setDeviceCode(this.deviceCode);
        // An empty cached product list starts a fetch and reports failure; this call ends here, so
        // another continueScan call is needed once the list has been stored.
        if (ConfigInfo.getInstance().getScanPartList().size() == 0) {
            ToastUtil.getInstance().show("扫查产品加载中，请稍等...");
            OpenNetworkIml.getInstance().getScanItem(doctorCode);
            callBack.verifyExamResult(false, "");
            return;
        }
        RequestPara para = new RequestPara();
        para.setScan_doctor_mobile(doctorCode);
        para.setExam_id(examId);
        ExamEventLogger.reportGetExamInfo(examId, probeName);
        // verifyExamResult treats code 0 as success, while handleScanEnd runs only when the code
        // equals ResultCode.altSuccessCode. This lambda is never reached when OpenNetworkIml finds
        // no network or gets a null failure body.
        OpenNetworkIml.getInstance().verifyExamID(para, baseModule -> {
            callBack.verifyExamResult(baseModule.code == 0, baseModule.msg);
            if(baseModule.code == ResultCode.altSuccessCode) {
                handleScanEnd(activity, probeName);
            }
        });
    }

    /**
     * 处理扫查完成后的逻辑
     *
     * @param probeName：  上次扫查的Wifi名称
     */
    public final void handleScanEnd(Activity activity, String probeName) {
        scanActivityLive = BaseActivityManager.getAppManager().scanActivityIsLive();
        LogUtil.e(tag + " " + "扫查页面是否存活：" + scanActivityLive);
        // 当前是否为Wifi探头
        if (BaseProbeUtils.isCurrentWifiProbe()) {
            String wifiName = WifiUtils.withContext(activity).getConnectWifiSsid();
            LogUtil.e(tag + "***:" + "Wifi名称：" + wifiName);
            // Returning to the live scan page needs all three conditions: mobile data on, the
            // joined SSID recognized by WifiProbeSsidUtils, and the scan activity still alive.
            if (NetworkTools.isMobileNetworkEnabled(activity) && WifiProbeSsidUtils.isCalneroProbe(wifiName) && scanActivityLive) {
                // probeName must not be null, since equals is called on it. With the same SSID as
                // last time, the scan view is reset and its data re-initialised before this page
                // finishes.
                if (probeName.equals(wifiName)) { // 同款探头
                    EventBusUtil.post(new ResetScanViewStatueEvent());
                    EventBusUtil.post(new NanoDataInitEvent());
                    activity.finish();
                } else {
                    EventBusUtil.post(new EndScanEvent());
                    // A different probe ends the scan first, then starts a new Wifi connection 3 s
                    // (3 * 1000 ms) later on the app handler.
                    BaseApp.getInstance().getHandler().postDelayed(() -> startConnect(activity), 3 * 1000);
                }
            } else {
                // Otherwise, with Wifi on, the scan ends and a connection starts at once; with
                // Wifi off, the scan ends and this page closes.
                if (NetworkTools.isWifiNetworkEnable(activity)) {
                    LogUtil.e(tag + "*****:" + "Wifi名称：" + wifiName);
                    EventBusUtil.post(new EndScanEvent());
                    new WifiConnector(activity, this).start();
                } else {
                    EventBusUtil.post(new EndScanEvent());
                    activity.finish();
                }
            }
        } else {
            // Non-Wifi probes skip the SSID check: any network connection keeps the scan going
            // with a view reset, and no connection ends it.
            if (FileNameUtil.isNetworkConnected(activity) || NetworkTools.isMobileNetworkEnabled(activity)) {
                EventBusUtil.post(new ResetScanViewStatueEvent());
                EventBusUtil.post(new NanoDataInitEvent());
                activity.finish();
            } else {
                EventBusUtil.post(new EndScanEvent());
                activity.finish();
            }
        }
    }

    /**
     * 返回首页
     */
    public void goToHome() {
        // Only records events; any navigation is left to the caller.
        ExamEventLogger.reportBackHomePage();
        PageEvents.reportCheckCompleteBackHome();
    }

    /**
     * 下一步
     */
    public void nextStep(boolean isNextStep) {
        // The exam id is read after prepareNextStep, so both events log whatever id that call
        // leaves in DeviceSessionInfo.
        DeviceSessionInfo.prepareNextStep();
        if (isNextStep) {
            PageEvents.reportCheckNext(DeviceSessionInfo.getExamId());
        } else {
            PageEvents.reportCheckCompleteCurrent(DeviceSessionInfo.getExamId());
        }
    }

    // ------------------   连接监听事件  ----------------------------

    /**
     * 连接失败
     */
    @Override
    public void connectFailed(ConnectionEvent error) {
        // The error handler gets the failure and the stored probeName before the host listener is
        // told.
        connectHelper.onConnectionError(error, probeName);
        connectListener.connectFailed(error);
    }

    /**
     * 联系客服
     */
    @Override
    public void contactServicer() {
        // These overrides pass each event straight to the outer listener with no extra work.
        connectListener.contactServicer();
    }

    /**
     * 继续检查
     */
    @Override
    public void continueCheck() {
        connectListener.continueCheck();
    }

    /**
     * 连接成功响应方法
     */
    @Override
    public void connectSuccess() {
        connectListener.connectSuccess();
    }
}
