/*
 * Ties a scan's connection flow to an Activity's lifecycle. startScan stores the device, checklist
 * and user ids, then asks CalneroUtils to validate the checklist. handleResult passes the answer
 * to the caller's OpenNetworkCallBack and, on success, connects through a USB probe or over Wi-Fi.
 * The observer is itself the ConnectEventListener for that connection and forwards every callback
 * to the listener given at construction, letting ConnectErrorHandler see failures first. Its
 * lifecycle callbacks log, record the latest event and drop the probe Wi-Fi on resume.
 */
package com.calnero.senz.lifecycle.aboutconnection;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.event.ConnectionEvent;
import com.calnero.basemodule.module.BaseModule;
import com.calnero.basemodule.module.ChecklistValidationModule;
import com.calnero.basemodule.utils.AppUtils;
import com.calnero.basemodule.utils.WifiProbeSsidUtils;
import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.baseprobe.ProbeModelEnum;
import com.calnero.baseprobe.UsbDeviceInstance;
import com.calnero.platform.utlis.LocalExamUtil;
import com.calnero.platform.utlis.sputils.ConfigInfo;
import com.calnero.senz.connect.ConnectEventListener;
import com.calnero.senz.open.NeedUploadCallback;
import com.calnero.senz.open.OpenNetworkCallBack;
import com.calnero.senz.open.CalneroUtils;

import app.connect.guide.ConnectErrorHandler;
import app.connect.guide.WifiConnector;

import app.report.ExamEventLogger;

import app.tracking.PageEvents;

import session.DeviceSessionInfo;

import org.jetbrains.annotations.NotNull;

import app.utils.LogUtil;

import api.client.ResultCode;

/**
 * Activity 生命周期观察
 */
public class ConnectionLifecycleObserver implements LifecycleObserver, ConnectEventListener {
    public String logTag = ConnectionLifecycleObserver.class.getSimpleName();
    public Context context;
    public ConnectEventListener listener;
    /**
     * Written by onAny on every lifecycle event, so it always holds the most recent one.
     */
    public Lifecycle.Event lastEvent; // 最后一次生命周期事件
    public LocalExamUtil examUtil = null;
    public ConnectErrorHandler connectHelper ;

    //  设备ID
    public String deviceId;
    //    检查单ID
    public String checkListId;
    //    第三方id
    public String thirdId;
    //    用户手机号
    public String userPhone;

    /**
     * Set by startScan and called by handleResult. It stays null until startScan has run.
     */
    public OpenNetworkCallBack networkCallback ;

    public ConnectionLifecycleObserver(Activity context, ConnectEventListener listener) {
        this.context = context;
        this.listener = listener;
        // Created with this observer as its listener, not the outer one, so the callbacks it
        // raises pass through the forwarding methods below.
        this.connectHelper = new ConnectErrorHandler(context,this);
        examUtil = LocalExamUtil.getInstance();
    }

    @Override
    public void connectSuccess() {
        listener.connectSuccess();
    }

    @Override
    public void connectFailed(ConnectionEvent connectionEvent) {
        // The error handler runs before the listener. It uses the deviceId stored by startScan,
        // which is null if startScan never ran.
        connectHelper.onConnectionError(connectionEvent,deviceId);
        listener.connectFailed(connectionEvent);
    }


    @Override
    public void contactServicer() {
        listener.contactServicer();
    }

    @Override
    public void continueCheck() {
        listener.continueCheck();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        LogUtil.e(logTag + " onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        LogUtil.e(logTag + "   onResume");
        // While the connection Wi-Fi dialog flag is set, resuming leaves the probe Wi-Fi alone.
        // Otherwise the probe Wi-Fi is disconnected each time the Activity resumes.
        if (BaseApp.isConnectionWifiDialog) {
            return;
        }
        WifiProbeSsidUtils.disConnectProbeWifi(context,null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestory() {
        LogUtil.e(logTag + "   onDestory");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onAny(@NotNull LifecycleOwner owner, @NotNull Lifecycle.Event event) {
        // Runs for every event, including the ones that also have their own handlers above.
        lastEvent = event;
        LogUtil.e(logTag + " onAny= " + lastEvent.name());
    }


    public void startCheck() {
        // The session is started before the report, so the event carries the new session's info.
        DeviceSessionInfo.startSession();
        PageEvents.reportCheckUpCheck(DeviceSessionInfo.getSessionInfo());
    }
    public void startScan(String deviceId, String checkListId, String thirdId, String phone,
                          OpenNetworkCallBack callBack){
        // When isFastDoubleClick(2000L) reports true, the call returns before any stored field or
        // callback is replaced.
        if (AppUtils.isFastDoubleClick(2000L)) {
            return;
        }
        this.deviceId = deviceId;
        this.checkListId = checkListId;
        this.thirdId = thirdId;
        this.userPhone = phone;
        this.networkCallback = callBack;
        LogUtil.e(logTag + " 设备ID：" + this.deviceId + "    检查单ID：" + this.checkListId +
                "    用户手机号：" + this.userPhone );
        ExamEventLogger.reportGetExamInfo(checkListId,deviceId);
        // The validation result arrives at handleResult through this method reference.
        CalneroUtils.getInstance().startScan(this.deviceId, this.checkListId, this.thirdId,
                    this.userPhone, this::handleResult);
    }

    public void getNeedUploadData(NeedUploadCallback uploadCallback){
        // The count is computed on the IO handler, so uploadData is called on that handler's
        // thread, not on the caller's.
        BaseApp.getInstance().getIoHandler().post(()->reportUploadCount(uploadCallback));
    }

    private void reportUploadCount(NeedUploadCallback uploadCallback){
        // Reports the size of the list returned by findOwnExamsToUpload.
        uploadCallback.uploadData(examUtil.findOwnExamsToUpload().size());
    }


    private void handleResult(BaseModule<ChecklistValidationModule> result){
        // The caller's callback receives every result first, including null and failure codes. The
        // connection steps below run only for altSuccessCode.
        networkCallback.resultData(result);
        if (result != null && result.code == ResultCode.altSuccessCode){
            ExamEventLogger.reportValidationExamId();
            // If a USB probe is found, the model type is set and success is reported at once, with
            // no Wi-Fi step. Otherwise WifiConnector takes over and reports back through this
            // observer.
            if (UsbDeviceInstance.getInstance().findProbe()){
                BaseProbeUtils.setProbeModelType(ProbeModelEnum.HealSonProbe);
                connectSuccess();
            } else {
                new WifiConnector(context,this).start();
            }
            //更新胎心设置
            ChecklistValidationModule checklistValidationModule = result.data;
            // These settings are written after connectSuccess has already returned in the USB
            // case, and after the Wi-Fi connector has been started in the other case.
            ConfigInfo.getInstance().putFetusOpen(checklistValidationModule.getBabyCheck());
            ConfigInfo.getInstance().putFetusDialogOpen(checklistValidationModule.getBabyCheckShow());
            ConfigInfo.getInstance().putFetusSensity(checklistValidationModule.getBabyCheckSensity());
        }
    }

}
