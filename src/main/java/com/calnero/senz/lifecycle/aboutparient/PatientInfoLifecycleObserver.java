/*
 * Backs the patient-information screen: on ON_CREATE it registers for EventBus and loads the exam,
 * either from the intent when opened from the main screen or from the JSON saved for the session's
 * exam id. fillPatientData copies the form into a PatientInfo, merges saved scan data, writes the
 * exam JSON, queues the upload and then decides when to report success through
 * SubmitPatientInfoCallBack. For carotid exams that decision waits on the server's video AI status
 * or a minimum delay measured from uploadVideoFirst. A VideoCompleteAiEvent triggers a request to
 * run AI on the uploaded video. ON_DESTROY resets NanoDataUtil and unregisters from EventBus.
 */
package com.calnero.senz.lifecycle.aboutparient;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.valtelix.upload_data.upload.UploadProxy;
import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.event.VideoCompleteAiEvent;
import com.calnero.basemodule.module.BaseModule;
import com.calnero.basemodule.module.VideoAiResultParentModule;
import com.calnero.basemodule.module.nanomodel.NanoExam;
import com.calnero.basemodule.module.nanomodel.PatientInfo;
import com.calnero.basemodule.module.nanomodel.PatientInfoBean;
import com.calnero.basemodule.module.nanomodel.ScanDoctorInfo;
import com.calnero.basemodule.utils.AppUtils;
import com.calnero.basemodule.utils.WifiProbeSsidUtils;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.platform.net.PublicNetWorks;
import com.calnero.platform.utlis.NanoDataUtil;
import com.calnero.platform.utlis.NanoFileUtils;
import com.calnero.platform.utlis.sputils.UserInfoSP;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import session.DeviceSessionInfo;

import app.report.PageName;

import app.utils.EventBusUtil;
import app.utils.LogUtil;

import api.client.ResultObserver;

import app.probe.prefs.AppDataStore;
import app.report.ExamEventLogger;
import app.tracking.PageEvents;

import org.jetbrains.annotations.NotNull;

public class PatientInfoLifecycleObserver implements LifecycleObserver {

    public Activity activity;
    public Lifecycle.Event lifecycleEvent;
    /**
     * Created in initExam; the session id and exam id are read through DeviceSessionInfo's static
     * methods, not through this instance.
     */
    public DeviceSessionInfo helper;
    /**
     * Stays null when neither branch of initExam fills it, yet every other method dereferences it.
     */
    public NanoExam exam;
    public boolean fromMainJump = false;
    /**
     * Only consulted by the null check in fillPatientData; this class never assigns it null.
     */
    public PatientInfoBean patientInfoBean;
    /**
     * A single instance reused for each submission, with its fields overwritten every time.
     */
    public PatientInfo patientInfo;
    public Gson gson;

    /**
     * Stays 0 until uploadVideoFirst runs, in which case finishAfterMinDelay measures from the
     * epoch and reports success at once.
     */
    public long uploadStartTime; // 视频上传开始时间
    public long timeoutMillis = 30000; // 超时时间，默认30秒
    private Runnable pendingFinishTask;

    public PatientInfoLifecycleObserver(Activity activity, int timeoutSeconds) {
        patientInfoBean = new PatientInfoBean();
        patientInfo = new PatientInfo();
        gson = new Gson();
        this.activity = activity;
        // Converts seconds to milliseconds, for example 30 becomes 30000; the long literal keeps
        // large values from overflowing int.
        this.timeoutMillis = timeoutSeconds * 1000L;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        LogUtil.e("Main   onCreate");
        initExam();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    public void onAny(@NotNull LifecycleOwner source, @NotNull Lifecycle.Event event) {
        this.lifecycleEvent = event;
        LogUtil.e("Main   onAny=" + lifecycleEvent.name());
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestory() {
        LogUtil.e("Main   onDestory");
        // Clears the shared NanoDataUtil state when the screen is destroyed.
        NanoDataUtil.getInstance().reset();
        EventBusUtil.unregister(this);
        if (pendingFinishTask != null) {
            BaseApp.getInstance().getHandler().removeCallbacks(pendingFinishTask);
            pendingFinishTask = null;
        }
    }


    /**
     * Logs the file names in the exam's scan directory, points scanDataPath at the exam's nano
     * directory and queues the exam. For example, a directory with a.jpg and b.jpg logs
     * ["a.jpg","b.jpg"] with count "2". A missing path logs an empty list and still queues. A
     * directory whose listFiles returns null returns without queueing.
     */
    public final void uploadScanData() {
        File file = new File(exam.getScanDataPath());
        List<String> scanList = new ArrayList<>();
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File pic : files) {
                scanList.add(pic.getName());
            }
        }
        ExamEventLogger.reportScanFileInfo(PageName.PatientInfoView, gson.toJson(scanList), "" + scanList.size(), exam.getExamId());
        // The path is replaced after logging, so the log reflects the original scan location.
        exam.setScanDataPath(NanoFileUtils.getInstance().getExamNanoDir(exam.getExamId()).getPath());
        UploadProxy.getInstance().addUpload(exam);
    }

    public final void initExam() {
        EventBusUtil.register(this);
        helper = new DeviceSessionInfo();
        PageEvents.reportFillPatientPv(DeviceSessionInfo.getSessionId());
        // The extra is read only when present; otherwise fromMainJump stays false and the
        // saved-JSON branch is taken.
        if (activity.getIntent().hasExtra("isMainJum")) {
            fromMainJump = activity.getIntent().getBooleanExtra("isMainJum", false);
        }
        if (fromMainJump) {
            // The intent's exam is stamped with the app and SDK versions. When it has no scan
            // doctor, one is created whose mobile field holds the stored doctor code.
            exam = (NanoExam) activity.getIntent().getSerializableExtra("nanoExam");
            exam.setApp_version(AppUtils.getVersionName(activity));
            exam.setSdkVersion(AppDataStore.getInstance().getSdkVersion());
            if (exam.getScanDoctorInfo() == null) {
                ScanDoctorInfo scanDoctorInfo = new ScanDoctorInfo();
                scanDoctorInfo.setScan_doctor_mobile(UserInfoSP.getInstance().getDoctorCode());
                exam.setScanDoctorInfo(scanDoctorInfo);
            }
        } else {
            // Loads by the session's exam id; when loadJson returns an empty string, exam stays
            // null.
            String examJson = NanoFileUtils.getInstance().loadJson(DeviceSessionInfo.getExamId());
            if (!examJson.equals("")) {
                exam = new Gson().fromJson(examJson, NanoExam.class);
            }
        }
    }

    /**
     * Copies datas and the source begin and end times from the saved JSON only when the saved
     * datas are non-empty, so an empty save never wipes the in-memory list. Other fields, such as
     * the patient info just set, are kept.
     */
    public final void restoreExamData() {
        String examId = exam.getExamId();
        String examJson = NanoFileUtils.getInstance().loadJson(examId);
        if (!TextUtils.isEmpty(examJson)) {
            NanoExam tempExam = gson.fromJson(examJson, NanoExam.class);
            if (tempExam != null && tempExam.getDatas() != null && !tempExam.getDatas().isEmpty()) {
                exam.setDatas(tempExam.getDatas());
                exam.setSourceBeginTime(tempExam.getSourceBeginTime());
                exam.setSourceEndTime(tempExam.getSourceEndTime());
            }
        }
    }

    public void disConnectProbeWifi(){
        // Passing no listener means a failed removal is silent here.
        WifiProbeSsidUtils.disConnectProbeWifi(activity, null);
    }

    @Keep
    public interface SubmitPatientInfoCallBack {
        void onSubmitPatientInfoResult(boolean success, String resultMsg);
    }

    /**
     * 填入患者信息
     */
    public void fillPatientData(String name, String age, int gender, String phoneNumber, int source, int productId, String tagDes, int patientAgeUnit, String idCard, SubmitPatientInfoCallBack callBack) {
        // Patient info is set on the exam and saved data merged in before the whole exam is
        // written. Upload and the AI check only follow a successful save, so a failed write
        // reports false without queueing anything.
        PageEvents.reportHelpFill(DeviceSessionInfo.getSessionId());
        if (patientInfoBean == null) {
            callBack.onSubmitPatientInfoResult(false, "患者信息不能为空");
            return;
        }
        patientInfo.setSource(source);
        patientInfo.setPatientName(name);
        patientInfo.setPatientAge(age);
        patientInfo.setPatientGender(gender);
        patientInfo.setPatientMobile(phoneNumber);
        patientInfo.setIdCard(idCard);
        patientInfo.setProductTagId(productId);
        patientInfo.setPatientAgeUnit(patientAgeUnit);
        patientInfo.setTagDes(tagDes);
        exam.setPatientInfo(patientInfo);
        ExamEventLogger.reportPatientInfoType(DeviceSessionInfo.getSessionId(), exam.getExamId(), "" + source, false, new Gson().toJson(patientInfo));
        // The submission time is stamped before saving, so it is included in the written JSON.
        exam.setPatientInfoTime(AppUtils.currentTimes());
        restoreExamData();
        if (NanoFileUtils.getInstance().saveJsonFile(exam, exam.getExamId())) {
            uploadScanData();
            checkAiResult(callBack);
        } else {
            callBack.onSubmitPatientInfoResult(false, "本地数据保存失败,请重试！");
        }
    }

    /**
     * 先上传
     */
    public void uploadVideoFirst() {
        // Records the start time that finishAfterMinDelay measures against.
        uploadStartTime =System.currentTimeMillis();
        uploadScanData();
    }


    /**
     * Ensures success is reported no earlier than timeoutMillis after uploadVideoFirst. With a
     * timeout of 30000, an elapsed 12000 posts the callback 18000 ms later on BaseApp's handler,
     * and an elapsed 35000 calls it at once.
     */
    public final void finishAfterMinDelay(SubmitPatientInfoCallBack callback) {
        long elapsed = System.currentTimeMillis() - uploadStartTime;
        if (elapsed >= timeoutMillis) {
            // 超过等待时间，直接成功
            callback.onSubmitPatientInfoResult(true, "");
        } else {
            // 没到时间，延迟到超时时间
            long remain = timeoutMillis - elapsed;
            Runnable task = () -> callback.onSubmitPatientInfoResult(true, "");
            pendingFinishTask = task;
            BaseApp.getInstance().getHandler().postDelayed(task, remain);
        }
    }

    /**
     * Non-carotid parts succeed immediately. For carotid exams, a checked AI result succeeds at
     * once, null or unchecked data waits for the minimum delay, and a request failure reports
     * false with an empty message.
     */
    public final void checkAiResult(SubmitPatientInfoCallBack callBackActivity) {
        LogUtil.e("AI getAiResult examID = " + exam.getExamId());
        if (exam.getPart() != ProbePartIdEnum.CAROTID.partId()) {
            callBackActivity.onSubmitPatientInfoResult(true, "");
            return;
        }
        PublicNetWorks.getVideoRunAiResult(exam.getExamId(), new ResultObserver<VideoAiResultParentModule>() {
            @Override
            public void onSuccess(BaseModule<VideoAiResultParentModule> baseBody) {
                VideoAiResultParentModule module = baseBody.data;
                if (module != null && module.isChecked()) {
                    callBackActivity.onSubmitPatientInfoResult(true, "");
                }else{
                    finishAfterMinDelay(callBackActivity);
                }
            }

            @Override
            public void onFail(BaseModule<VideoAiResultParentModule> aiResultParentModuleBaseModule) {
                callBackActivity.onSubmitPatientInfoResult(false, "");
            }

        });
    }

    public NanoExam getExamInfo() {
        return exam;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(VideoCompleteAiEvent event) {
        LogUtil.e("收到上传完成的视频");
        PublicNetWorks.postVideoRunAi(event.aiModule, new ResultObserver() {
            @Override
            public void onSuccess(BaseModule baseBody) {
                LogUtil.e("收到上传完成的视频 SuccessMessage" + baseBody.msg);
            }

            @Override
            public void onFail(BaseModule baseModule) {
                LogUtil.e("收到上传完成的视频 failMessage" + baseModule.msg);
            }

        });
    }

    /**
     * Like the other getters, this dereferences exam, so it assumes initExam loaded one.
     */
    public String getExamID() {
        return exam.getExamId();
    }

    public int getProductId() {
        return exam.getProductId();
    }

    public int getDeviceType() {
        return exam.getDevice_type();
    }


}
