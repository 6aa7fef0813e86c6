/*
 * Drives background uploading of locally stored exams and removal of the probe Wi-Fi for the
 * activity whose lifecycle it observes. ON_CREATE runs initDataDiscover, which registers for
 * EventBus, requests the SDK config, starts a "Data-discover" HandlerThread and registers a
 * network callback. Both ON_RESUME and a connection to a non-probe network post MSG_DETECT, and
 * the handler then runs uploadPendingExams off the main thread. onAny keeps the latest lifecycle
 * event so that queued scans are skipped after ON_DESTROY, which quits the looper and unregisters
 * the network callback and EventBus. Because handler is only created in onCreate, onResume,
 * onDestory and the network callback all depend on ON_CREATE having run first.
 */
package com.calnero.senz.lifecycle.aboutmain;

import android.app.Activity;
import android.content.Context;
import android.net.Network;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.valtelix.upload_data.upload.UploadProxy;
import com.valtelix.upload_data.utils.FetusPicUploadService;
import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.dialog.MyAlertCommonDialog;
import com.calnero.basemodule.event.WifiDisConnectEvent;
import com.calnero.basemodule.module.nanomodel.NanoExam;
import com.calnero.basemodule.utils.AppUtils;
import com.calnero.basemodule.utils.WifiProbeSsidUtils;
import com.calnero.basemodule.wifi.NetworkMonitorUtil;
import com.calnero.platform.ui.activity.WifiDeleteActivity;
import com.calnero.platform.utlis.LocalExamUtil;
import com.calnero.platform.utlis.sputils.ConfigInfo;
import com.calnero.platform.utlis.sputils.UserInfoSP;
import com.calnero.senz.R;
import com.calnero.senz.open.OpenNetworkIml;
import com.calnero.senz.open.UploadExamCallback;
import com.thanosfisherman.wifiutils.wifiRemove.RemoveErrorCode;
import com.thanosfisherman.wifiutils.wifiRemove.RemoveSuccessListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.jetbrains.annotations.NotNull;

import app.probe.prefs.AppDataStore;
import app.report.ExamEventLogger;
import app.tracking.PageEvents;

import app.utils.EventBusUtil;
import app.utils.LogUtil;

public class MainLifecycleObserver implements LifecycleObserver {

    /**
     * The only message code the handler acts on; callers remove any pending copy before sending,
     * so a burst of triggers collapses into one scan.
     */
    public static final int MSG_DETECT = 1;

    public Context context;
    /**
     * Null until initDataDiscover runs; every later user dereferences it without a check.
     */
    public Handler handler = null;
    public NetworkMonitorUtil.NetworkChangeListener networkChangeListener;
    /**
     * Overwritten on every scan and read only inside uploadPendingExams on the Data-discover
     * thread.
     */
    public List<NanoExam> needUploadExams;
    public LocalExamUtil localExamUtil = null;// 所有上传数据的管子
    /**
     * Written by onAny on the lifecycle thread and read by the handler thread to decide whether a
     * queued scan should still run.
     */
    public Lifecycle.Event lifecycleEvent;
    /**
     * Filled by reportLocalExamData on the IO handler with the user's exam that still needs
     * patient info, or whatever findExamMissingPatientInfo returns when there is none.
     */
    public NanoExam currentExam = null;

    public MainLifecycleObserver(Activity context) {
        this.context = context;
        // Each construction switches the shared ConfigInfo singleton out of local debug mode.
        ConfigInfo.getInstance().setIsLocalDebug(false);
    }

    /**
     * Receives NetworkMonitorUtil callbacks. On a connect it reports the SSID, and if the network
     * is not the probe it binds the whole process to that network and queues a fresh scan.
     * Disconnects are only logged.
     */
    private void onNetworkConnectionChanged(Network network, boolean isConnected) {
        LogUtil.e("isConnected = " + isConnected);
        if (isConnected) {
            String ssid = NetworkMonitorUtil.getInstance().getConnectWifi();
            LogUtil.e("getConnectWifi = " + ssid);
            PageEvents.reportSwitchNetwork(ssid);
            if (!NetworkMonitorUtil.getInstance().isCalneRoProbe()) {
                // Routes the process's traffic over this network; a probe connection is never
                // bound and never triggers an upload scan.
                NetworkMonitorUtil.getInstance().getConnectivityManager().bindProcessToNetwork(network);
                handler.removeMessages(MSG_DETECT);
                handler.sendEmptyMessage(MSG_DETECT);
            }
        }
    }


    /**
     * Runs on the Data-discover thread through MSG_DETECT. For example, with 3 pending exams it
     * reports (3, true, paused state) and hands those 3 to UploadProxy. With none, it clears empty
     * local directories instead.
     */
    public final void uploadPendingExams() {
        // Requires localExamUtil to have been set by initDataDiscover, and the returned list must
        // be non-null because size() is called on it directly.
        needUploadExams = localExamUtil.findExamsToUpload();
        LogUtil.e("*******扫描上传数据：" + needUploadExams.size());
        if (needUploadExams.size() > 0) {
            ExamEventLogger.reportUnUploadExam(needUploadExams.size(), true, UploadProxy.getInstance().isAllPaused());
            UploadProxy.getInstance().addAll(needUploadExams);
        } else {
            LocalExamUtil.getInstance().clearEmptyDir();
        }

    }


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        LogUtil.e("Main   onCreate");
        initDataDiscover();
    }


    /**
     * Runs for every event, including ON_DESTROY, so the handler's guard sees the destroy even if
     * a scan is already queued.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onAny(@NotNull LifecycleOwner source, @NotNull Lifecycle.Event event) {
        this.lifecycleEvent = event;
        LogUtil.e("Main   onAny=" + lifecycleEvent.name());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        LogUtil.e("Main   onResume");
        // Every return to the screen triggers a new scan.
        handler.removeMessages(MSG_DETECT);
        handler.sendEmptyMessage(MSG_DETECT);
        disconnectProbeWifi();
    }

    /**
     * Does nothing while BaseApp.isConnectionWifiDialog is set. Otherwise it asks
     * WifiProbeSsidUtils to remove the probe network; success is ignored, and failure shows a
     * dialog naming the SSID.
     */
    public final void disconnectProbeWifi() {
        if (BaseApp.isConnectionWifiDialog){
            return;
        }
        WifiProbeSsidUtils.disConnectProbeWifi(context, new RemoveSuccessListener() {
            @Override
            public void success() {

            }

            @Override
            public void failed(String ssid, @NonNull RemoveErrorCode errorCode) {
                showRemoveFailedDialog(ssid);
            }
        });
    }

    /**
     * Sure opens the system Wi-Fi settings and cancel opens WifiDeleteActivity. Each reports its
     * own page event, and close only runs the adapter's default. An outside touch cannot dismiss
     * the dialog.
     */
    public final void showRemoveFailedDialog(String ssid) {
        MyAlertCommonDialog removeWifiFailuerDialog = new MyAlertCommonDialog(context);
        removeWifiFailuerDialog.setMsg("探头WiFi移除失败了，需要您手动移除探头WiFi（" + ssid + "）");
        removeWifiFailuerDialog.setContentTxtGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        removeWifiFailuerDialog.setSureTxt("去删除网络");
        removeWifiFailuerDialog.setCancelTxt("查看删除方法");
        removeWifiFailuerDialog.setSureTxtColor(R.color.color_097AFF);
        removeWifiFailuerDialog.setCancelTxtColor(R.color.color_999999);
        removeWifiFailuerDialog.setCanceledOnTouchOutside(false);
        removeWifiFailuerDialog.setContentTxtGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        removeWifiFailuerDialog.setClickInterface(new MyAlertCommonDialog.ClickInterfaceAdapter(removeWifiFailuerDialog){
            @Override
            public void clickSure() {
                super.clickSure();
                AppUtils.startToWifiSetting(context);
                PageEvents.reportNotiDeleteTo();
            }

            @Override
            public void clickClose() {
                super.clickClose();
            }

            @Override
            public void clickCancel() {
                super.clickCancel();
                WifiDeleteActivity.startAction(context);
                PageEvents.reportNotiDeleteMethod();
            }
        });
        removeWifiFailuerDialog.show();
    }


    /**
     * Pending scans are removed and the looper is quit so that nothing scans after destruction;
     * quit also drops any message still queued.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestory() {
        LogUtil.e("Main   onDestory");
        handler.removeMessages(MSG_DETECT);
        handler.getLooper().quit();
        NetworkMonitorUtil.getInstance().unregisterNetworkCallback();
        EventBusUtil.unregister(this);
    }


    /**
     * Order matters here. Stored data is loaded and EventBus registered first, and the handler
     * must exist before the network callback is registered, because that callback posts to it.
     */
    public final void initDataDiscover() {
        AppDataStore.getInstance().load();
        EventBusUtil.register(this);
        localExamUtil = LocalExamUtil.getInstance();
        fetchSdkConfig();
        HandlerThread mDataDiscoverThread = new HandlerThread("Data-discover");
        mDataDiscoverThread.start();
        handler = new Handler(mDataDiscoverThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_DETECT) {
                    // Skips a scan that was already queued when ON_DESTROY arrived.
                    if (lifecycleEvent != Lifecycle.Event.ON_DESTROY) {
                        uploadPendingExams();
                    }
                }
            }
        };
        networkChangeListener = (network, isConnected) -> onNetworkConnectionChanged(network, isConnected);
        NetworkMonitorUtil.getInstance().registerNetworkCallback(networkChangeListener);
    }

    /**
     * 在IO线程中统计本人待处理的本地检查数据，并通过回调返回
     *
     * @param callback 接收待上传数量和需要填写病人信息的检查
     */
    public void getlocalExamData(UploadExamCallback callback) {
        // The callback is invoked on the IO handler's thread, not the main thread.
        BaseApp.getInstance().getIoHandler().post(() -> {
            reportLocalExamData(callback);
        });
    }


    /**
     * 回调本人需要上传的检查数量和需要填写病人信息的检查；没有待上传的检查时启动图片上传服务
     */
    private void reportLocalExamData(UploadExamCallback callback) {
        currentExam = localExamUtil.findExamMissingPatientInfo();//本人检查是不是需要填充病人信息？
        List<NanoExam> ownExamsToUpload = localExamUtil.findOwnExamsToUpload();//本人的检查需要上传？
        // The count of the user's own exams waiting for upload is passed to the callback.
        int pendingUploadCount = ownExamsToUpload.size();
        callback.uploadExamData(pendingUploadCount, currentExam);
        // Only when the count is zero is the fetus picture upload service started. For example, 0
        // pending gives callback(0, exam) and then the service start, while 2 pending gives only
        // the callback.
        if (pendingUploadCount <=0){
            FetusPicUploadService.Launcher.start(context);
         }
    }

    /**
     * Runs on the main thread. It removes the probe Wi-Fi with no listener, so a failure shows no
     * dialog, and it does not check isConnectionWifiDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(WifiDisConnectEvent event) {
        LogUtil.e("******断开WIFI连接");
        WifiProbeSsidUtils.disConnectProbeWifi(context, null);
    }

    /**
     * Requests the SDK configuration keyed by the stored doctor code; the response is handled
     * inside OpenNetworkIml.
     */
    public final void fetchSdkConfig() {
        String doctorCode = UserInfoSP.getInstance().getDoctorCode();
        OpenNetworkIml.getInstance().getSDKConfig(doctorCode);
    }


}
