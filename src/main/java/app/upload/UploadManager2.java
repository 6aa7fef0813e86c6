/*
 * Uploads locally stored exam folders to OSS and then submits the exam JSON to the server,
 * reporting every state change to a LiveData and an optional listener. upload lists the message's
 * directory and takes the first exam that loads. uploadDataFiles sends each image or video not yet
 * uploaded through the OssUploader for its type, saving the exam locally after every file so a
 * later run can resume. postAiEvent may then post an AI event, and uploadJson saves and submits
 * the exam and reads the server's codes; the folder is deleted only after a successful submit. The
 * uploaders are fetched on demand into the shared uploaderMap, and setLiveData must be called
 * first, because notifyResult does nothing while liveData is null.
 */
package app.upload;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.valtelix.upload_data.upload.UploadConstant;
import com.valtelix.upload_data.upload.UploadMessage;
import com.valtelix.upload_data.utils.OssUploader;
import com.calnero.basemodule.event.VideoCompleteAiEvent;
import com.calnero.basemodule.module.BaseModule;
import com.calnero.basemodule.module.ScanUploadResultModule;
import com.calnero.basemodule.module.VideoAiModule;
import com.calnero.basemodule.module.VideoAiParentModule;
import com.calnero.basemodule.module.nanomodel.NanoExam;
import com.calnero.basemodule.module.nanomodel.NanoExamData;
import com.calnero.basemodule.networks.bean.OssUploadConfigBean;
import com.calnero.basemodule.networks.bean.OssUploadConfigData;
import com.calnero.basemodule.utils.AppUtils;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.platform.net.PublicNetWorks;
import com.calnero.platform.net.PublicRequestService;
import com.calnero.platform.utlis.NanoFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import api.client.RetrofitClient;
import app.report.ExamEventLogger;
import app.report.PageName;
import app.utils.EventBusUtil;
import app.utils.FileNameUtil;
import app.utils.FileUtil;
import app.utils.LogUtil;

import api.client.ResultCode;

import org.jetbrains.annotations.NotNull;

import app.error.UploadErrorManager;

public class UploadManager2 {

    /**
     * Lazy holder: the single instance is created when getInstance first touches this class, and
     * class initialization makes that creation thread-safe, so every caller shares the same
     * uploaders and retry counter.
     */
    public static class SingletonHolder {
        public static UploadManager2 instance = new UploadManager2();
    }

    public static UploadManager2 getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Every result goes out through here; while this is null, notifyResult returns at once, so the
     * listener is not called either.
     */
    public MutableLiveData<UploadMessage> liveData;
    public UploadResultListener listener;
    /**
     * Holds at most one uploader per directory type. Only fetchOssConfig fills it, nothing here
     * clears it, so a fetched config is reused by all later uploads.
     */
    public HashMap<OssUploader.OssDirType, OssUploader> uploaderMap = new HashMap<>();



    public int maxRetryCount = 3;
    /**
     * Shared across calls: reset to 0 by a non-retry upload and when uploadJson gives up, and
     * compared with maxRetryCount before uploadJson re-enters upload.
     */
    public int retryCount = 0;
    public Gson gson = new Gson();
    /**
     * Read only in fetchOssConfig, through getMaxRetries, after a config request has failed.
     */
    public RetryPolicy retryConfig;
    @NotNull
    public final UploadMessage.State toUploadState(UploadConstant.UploadResult result) {
        return   result == UploadConstant.UploadResult.Success ?
                UploadMessage.State.UPLOADED : result == UploadConstant.UploadResult.UploadFileProgressChange ?
                UploadMessage.State.UPLOADING : UploadMessage.State.ERROR;
    }

    public void setLiveData(MutableLiveData<UploadMessage> liveData) {
        this.liveData = liveData;
    }

    public void setListener(UploadResultListener listener) {
        this.listener = listener;
    }

    public void setRetryConfig(RetryPolicy retryConfig){
        this.retryConfig = retryConfig;
    }


    /**
     * Loads the JSON saved under the exam id and copies its patient info and patient info time
     * onto the given exam, only when the saved copy has patient info. The same exam object is
     * returned, changed or not.
     */
    public final NanoExam restorePatientInfo(NanoExam exam) {
        NanoExam oldData;
        String readJsonObject = NanoFileUtils.getInstance().loadJson(exam.getExamId());
        if (!TextUtils.isEmpty(readJsonObject)) {
            oldData = gson.fromJson(readJsonObject, NanoExam.class);
            if (oldData != null && oldData.getPatientInfo() != null) {
                exam.setPatientInfo(oldData.getPatientInfo());
                exam.setPatientInfoTime(oldData.getPatientInfoTime());
            }
        }
        return exam;
    }

    /**
     * Fills in the message's id, state, path, progress and error text, then calls the listener and
     * posts the message. postValue lets this run on a background thread. A null errorMsg falls
     * back to the result name (FileMiss gives "FileMiss"), while the exam receives the raw value,
     * null included.
     */
    public final void notifyResult(
            UploadMessage message,  UploadConstant.UploadResult result, String errorMsg){
        if(liveData == null){
            return;
        }
        NanoExam exam = message.mNanoExam;
        message.id = exam == null ? "" : exam.getExamId();
        message.state = toUploadState(result);
        // An explicit filePath wins; otherwise the exam's scan data path is used, and "" if there
        // is no exam.
        message.filePath = TextUtils.isEmpty(message.filePath) ? exam != null ? exam.getScanDataPath() : "" : message.filePath;
        message.progress = exam != null ?
                exam.getProgress() : 0;
        message.errorMsg = errorMsg == null ? result.name() : errorMsg;
        if(exam != null){
            exam.setErrorMsg(errorMsg);
        }
        if(listener != null){
            listener.onUploadResult(message,result,errorMsg);
        }
        liveData.postValue(message);
    }


    /**
     * Blocks on synchronous network calls, both the config fetch and the JSON submit. Only the
     * first exam in the directory that loads is processed. The call returns without notifying when
     * filePath is null or when the uploaders cannot be prepared.
     */
    public void upload(UploadMessage message, boolean isRetry){
        if(message.filePath == null ){
            return;
        }
        //上传配置
        if(!ensureUploaders(message)){
            return;
        }


        // A retry entered from uploadJson keeps the current count; a fresh call starts again from
        // zero.
        if(!isRetry){
            retryCount = 0;
        }
        File directory = new File(message.getPath());

        // listFiles returns null when the path is not a readable directory, and hasFiles treats
        // null and an empty array alike as missing files.
        File[] realExams = directory.listFiles();
        if(!hasFiles(realExams)){
            String errMsg = "文件丢失";
            message.state = UploadMessage.State.ERROR;
            notifyResult(message, UploadConstant.UploadResult.FileMiss, errMsg);
            return;
        }

        message.state = UploadMessage.State.UPLOADING;
        int examHandled = 0;
        // Entries that fail to load as exams are skipped. After the first loaded exam, examHandled
        // becomes 1 and the next pass returns. If uploading the data files fails, the method
        // returns at once.
        for (File realExam : realExams) {
            if (examHandled != 0) {
                return;
            }
            NanoExam exam = NanoFileUtils.getInstance().loadExam(realExam);

            if (null == exam) {
                continue;
            }

            // Set before any notifyResult, so later results report this exam's id and progress.
            message.mNanoExam = exam;


            //文件夹内容统计
            File f = new File(exam.getScanDataPath());
            List<String> files = new ArrayList<>();
            if (f.exists()) {
                if (f.isDirectory()) {
                    File[] list = f.listFiles();
                    if (list == null) return;
                    for (File file : list) {
                        files.add(file.getName());
                    }
                }
            }
            ExamEventLogger.reportScanFileInfo(PageName.BackGroundUploadService, gson.toJson(files), files.size() + "", exam.getExamId());

            // The order is data files, then the AI event, then the JSON. The event is posted once
            // the files succeed, even if the JSON submit later fails.
            if (uploadDataFiles(exam,message)) {
                LogUtil.e("------图片全部上传成功，开始上传json： " + gson.toJson(exam));
                postAiEvent(exam);
                if (uploadJson(exam,message)) {
                    LogUtil.e("------json上传成功： 文件路径是否存在" + realExam.exists());
                    ExamEventLogger.reportFileDelete(exam.getExamId(), message.filePath, "oss上传文件成功后删除");
                    // The whole folder is deleted recursively only after the server has accepted
                    // the JSON, and then Success is reported.
                    FileUtil.delete(message.filePath, true);
                    message.state = UploadMessage.State.UPLOADED;
                    notifyResult(message, UploadConstant.UploadResult.Success, "上传成功");
                    ExamEventLogger.reportUploadJsonState(exam.getExamId(), "succ", "上传成功");
                }
            }else{
                return;
            }
            examHandled = 1;
        }
    }

    /**
     * Both the image and the video uploader must be cached; otherwise a config fetch is made. That
     * fetch can return true while a scene is still missing, and uploadDataFiles then stops with
     * false for that file type.
     */
    public final boolean ensureUploaders(UploadMessage message) {
        boolean uploadersReady = uploaderMap.get(OssUploader.OssDirType.scan_source_video) != null
                && uploaderMap.get(OssUploader.OssDirType.scan_source_img) != null;
        if (!uploadersReady){
            return fetchOssConfig(message);
        }
        return true;
    }

    /**
     * Walks the exam's data items in order and skips those already uploaded. Each successful
     * upload marks the item, replaces its local path with the remote url and saves the exam, so an
     * interrupted run resumes with the remaining items. Returns true only when none are left.
     */
    public final boolean uploadDataFiles(NanoExam exam, UploadMessage message){
        exam.setSourceBeginTime(AppUtils.currentTimes());
        List<NanoExamData> datas = exam.getDatas();
        message.state = UploadMessage.State.UPLOADING;
        for (NanoExamData data : datas) {
            if (data.hasUploaded()) continue;//跳过上传过的图/视频
            // The item path is resolved against the message path; a null item path counts as a
            // missing file.
            File file = data.getFile_path() == null ? null : new File(message.getPath(),data.getFile_path());
            // A single missing or empty file deletes the whole local folder and reports FileMiss
            // with a null message, so errorMsg becomes "FileMiss".
            if (file == null || FileUtil.isEmptyFile(file) || (!file.exists())) {
                String jsonExam = gson.toJson(exam);
                String filePath = message.getPath();
                LogUtil.e(">>>删除不合法上传文件" + (exam == null ? "" : exam.getExamId()) + " : " + jsonExam);
                FileUtil.delete(filePath, true);
                ExamEventLogger.reportFileMissing(jsonExam, exam == null ? "" : exam.getExamId(), data.getFile_path());
                notifyResult(message, UploadConstant.UploadResult.FileMiss, null);
                return false;
            }
            try {
                // Pause is checked before each file and again after each save, so a pause takes
                // effect between files, never partway through one.
                if (message.state == UploadMessage.State.PAUSE) {
                    notifyResult(message, UploadConstant.UploadResult.PAUSE, "");
                    return false;
                }
                OssUploader.UploadResult uploadResult;
                // FileUtil.isVideo on the local path picks the uploader; anything that is not a
                // video goes to the image uploader.
                if (FileUtil.isVideo(file.getAbsolutePath())) {
                    if (uploaderMap.get(OssUploader.OssDirType.scan_source_video) != null) {
                        uploadResult = uploaderMap.get(OssUploader.OssDirType.scan_source_video).upload(file.getPath(), false);
                    } else {
                        LogUtil.e(">>> 视频配置为空，跳过!");
                        return false;
                    }
                } else {
                    if (uploaderMap.get(OssUploader.OssDirType.scan_source_img) != null) {
                        uploadResult = uploaderMap.get(OssUploader.OssDirType.scan_source_img).upload(file.getPath(), false);
                    } else {
                        LogUtil.e(">>> 视频配置为空，跳过!");
                        return false;
                    }
                }
                // Status 1 is the only success; anything else reports UploadErr with an empty
                // message and stops.
                if (uploadResult.status != UploadConstant.OSS_UPLOAD_SUCCESS) {
                    notifyResult(message, UploadConstant.UploadResult.UploadErr, "");
                    return false;
                } else {
                    data.setHasUploaded(true);
                    //组装访问路径
                    data.setFile_path(uploadResult.url);

                    // file_instance is the last url segment without its extension: ".../x/123.mp4"
                    // gives "123". A name with no dot makes substring throw, and the catch below
                    // reports that as UploadErr.
                    String[] split = uploadResult.url.split("/");
                    String name = split[split.length - 1];
                    data.setFile_instance(name.substring(0, name.lastIndexOf(".")));

                    //从本地JSON恢复patientInfo
                    exam = restorePatientInfo(exam);
                    boolean saved = NanoFileUtils.getInstance().saveNewExam(exam, message.filePath);
                    LogUtil.e(">>> 数据保存本地是否成功：" + saved);

                    if (message.state == UploadMessage.State.PAUSE) {
                        notifyResult(message, UploadConstant.UploadResult.PAUSE, "");
                        return false;
                    }
                    notifyResult(message, UploadConstant.UploadResult.UploadFileProgressChange, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e("------上传图片异常： " + e.getMessage());
                ExamEventLogger.reportCatchEvent(PageName.BackGroundUploadService, exam.getExamId(), e.getMessage(), FileNameUtil.getFileName());
                notifyResult(message, UploadConstant.UploadResult.UploadErr, e.getMessage());
                return false;
            }
        }

        message.state = UploadMessage.State.UPLOADED;
        return true;
    }

    /**
     * Only for the carotid part. It runs after the data files are uploaded, so each VideoAiModule
     * carries the remote url rather than the local path.
     */
    public final void postAiEvent(NanoExam exam) {
        if (exam.getPart() == ProbePartIdEnum.CAROTID.partId()) {
            List<VideoAiModule> videoModules = new ArrayList<>();
            for (NanoExamData data : exam.getDatas()) {
                videoModules.add(
                        new VideoAiModule(
                                data.getDataType(),
                                data.getFile_path(),
                                data.getMark_id()
                        )
                );
            }
            VideoAiParentModule videoParentModule = new VideoAiParentModule(
                    exam.getExamId(),
                    exam.getPart(),
                    videoModules
            );
            EventBusUtil.post(new VideoCompleteAiEvent(videoParentModule));
        }
    }

    /**
     * Requests both scenes in one synchronous call with comma-joined names. When
     * message.retryCount exceeds getMaxRetries, for example 4 against 3, every upload is paused
     * and this message gets no result; at 3 or below it is marked ERROR and OssConfigFailure is
     * reported. Both branches return false.
     */
    public final boolean fetchOssConfig(UploadMessage message) {
        BaseModule configResponse = PublicNetWorks.getOssConfigSyc(OssUploader.OssDirType.scan_source_img.name() + "," + OssUploader.OssDirType.scan_source_video.name());
        if (configResponse == null || configResponse.data == null) {
            LogUtil.e(">>>获取Oss配置失败 " + configResponse);
            String msg = configResponse == null ? "" : configResponse.msg;
            ExamEventLogger.reportOssConfigFail(msg,
                    message == null ? "" : (message.mNanoExam == null ? "" : message.mNanoExam.getExamId()));
            //超过最大重试次数 暂停
            if(message.retryCount > retryConfig.getMaxRetries()){
                UploadManager.getInstance().pauseAll();
                return false;
            }
            message.state = UploadMessage.State.ERROR;
            notifyResult(message, UploadConstant.UploadResult.OssConfigFailure,"获取配置失败");
            return false;
        }
        // Each config entry is matched to a directory type by its scene name; unknown scenes are
        // ignored and a later duplicate replaces an earlier one. True is returned even for an
        // empty list.
        List<OssUploadConfigBean> list = ((OssUploadConfigData) configResponse.data).getList();
        if (list.size() > 0){
            for (OssUploadConfigBean ossUploadConfigBean : list) {
                if(ossUploadConfigBean.getScene().equals(OssUploader.OssDirType.scan_source_img.name())){
                    uploaderMap.put(OssUploader.OssDirType.scan_source_img,new OssUploader(ossUploadConfigBean));
                }else if(ossUploadConfigBean.getScene().equals(OssUploader.OssDirType.scan_source_video.name())){
                    uploaderMap.put(OssUploader.OssDirType.scan_source_video,new OssUploader(ossUploadConfigBean));
                }
            }
        }
        return true;
    }

    public final boolean hasFiles(File[] files){
        return files != null && files.length != 0;
    }

    public final boolean uploadJson(NanoExam exam,UploadMessage message) {
        // A patient info time of 0 means no patient info has been filled in, so nothing is sent.
        if (exam.getPatientInfoTime() == 0) {
            notifyResult(message, UploadConstant.UploadResult.NoFillPatientInfo, "未填写患者信息");
            return false;
        }

        ScanUploadResultModule uploadResultModule = null;
        try {
            // Any item not yet uploaded is checked: a null path or a missing file reports
            // DataLossErr. An existing file re-enters upload as a retry while retryCount is below
            // maxRetryCount; otherwise the count is reset and UploadErr is reported.
            if (exam.getDatas() != null) {//校验数据完整性
                for (int i = 0; i < exam.getDatas().size(); i++) {
                    NanoExamData data = exam.getDatas().get(i);
                    if (data.hasUploaded()) {
                        LogUtil.e("------图片已经上传！");
                    } else {
                        if (data.getFile_path() == null) {
                            ExamEventLogger.reportUploadSourceState(exam.getExamId(), 0, "Json file not exists");
                            notifyResult(message, UploadConstant.UploadResult.DataLossErr, "文件上传失败");
                            return false;
                        }
                        File file = new File(message.filePath, data.getFile_path());
                        if (!file.exists()) {
                            ExamEventLogger.reportUploadSourceState(exam.getExamId(), 0, "Json file not exists");
                            notifyResult(message, UploadConstant.UploadResult.DataLossErr, "文件上传失败");
                            return false;
                        } else if (retryCount < maxRetryCount) {
                            upload(message,true);
                        } else {
                            retryCount = 0;
                            notifyResult(message, UploadConstant.UploadResult.UploadErr, "文件上传失败");
                            return false;
                        }
                    }
                }
            }
            // Timestamps are set just before the save, so the local copy and the submitted JSON
            // carry the same times.
            exam.setSourceEndTime(AppUtils.currentTimes());
            exam.setPushJsonTime(AppUtils.currentTimes());

            //存储nanoExam本地
            boolean saved = NanoFileUtils.getInstance().saveNewExam(exam, message.filePath);

            // The last pause check, made after saving but before the request.
            if (message.state == UploadMessage.State.PAUSE) {
                notifyResult(message, UploadConstant.UploadResult.PAUSE, "暂停");
                return false;
            } else if (saved) {
                // The request is executed on the calling thread.
                uploadResultModule = RetrofitClient.getInstance().getRetrofit().create(PublicRequestService.class).upLoadScanJsonData(exam).execute().body();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("------JSON上传失败" + e.getMessage() + "  ,  currentUploadPool Size = " + UploadManager.getInstance().getUploadTask().size());
            notifyResult(message, UploadConstant.UploadResult.JsonUploadErr, "上传失败");
            ExamEventLogger.reportCatchEvent(PageName.BackGroundUploadService, exam.getExamId(), e.getMessage(), FileNameUtil.getFileName());
            return false;
        }
        if (uploadResultModule == null) {
            notifyResult(message, UploadConstant.UploadResult.JsonUploadErr, "上传失败");
            return false;
        }
        // Under altSuccessCode, the data's message is recorded as an error first. checkNumInsufficientCode
        // reports NoUseCheckNum and sets the insufficient flag. repeatUploadCode reports
        // RepeatUpload and deletes the folder. Any other case clears the recorded error and counts
        // as success.
        if (uploadResultModule.getCode() == ResultCode.altSuccessCode) {
            if (uploadResultModule.getData() != null) {
                UploadErrorManager.getInstance().recordError(uploadResultModule.getData().getMessage(), exam);
                if (uploadResultModule.getData().getError_code() == ResultCode.checkNumInsufficientCode) {
                    notifyResult(message, UploadConstant.UploadResult.NoUseCheckNum, uploadResultModule.getData().getMessage());
                    ExamEventLogger.reportServerError("次卡不足", exam.getExamId(), uploadResultModule.getMsg());
                    UploadErrorManager.getInstance().setCheckNumInsufficient(true);
                    return false;
                } else if (uploadResultModule.getData().getError_code() == ResultCode.repeatUploadCode) {
                    UploadErrorManager.getInstance().clearError(exam);
                    notifyResult(message, UploadConstant.UploadResult.RepeatUpload, uploadResultModule.getData().getMessage());
                    //重复上传删除文件夹
                    FileUtil.delete(message.filePath, true);
                    ExamEventLogger.reportServerError("重复上传", exam.getExamId(), uploadResultModule.getMsg());
                    return false;
                }
            }
            UploadErrorManager.getInstance().clearError(exam);
            LogUtil.e("------JSON上传成功，删除相关JSON文件！");
            return true;
        } else {//错误JSON 上报错误
            UploadErrorManager.getInstance().recordError(uploadResultModule.getMsg(), exam);
            String jsonModuleString = gson.toJson(uploadResultModule);
            LogUtil.e("------Json上传失败，返回值：" + jsonModuleString);
            ExamEventLogger.reportServerError(jsonModuleString, exam.getExamId(), uploadResultModule.getMsg());
            if (uploadResultModule.getData() != null) {
                if (uploadResultModule.getData().isDelete() == 1) {
                    LogUtil.e("------删除json文件");
                    return true;
                }  else {
                    notifyResult(message, UploadConstant.UploadResult.JsonUploadErr, uploadResultModule.getMsg());
                    return false;
                }
            }else if (uploadResultModule.getMsg().contains("过期")) {
                LogUtil.e("------登录过期，移除Token");
                notifyResult(message, UploadConstant.UploadResult.TokenExpire, "Token过期");
                return false;
            } else {
                notifyResult(message, UploadConstant.UploadResult.OtherServerErr, uploadResultModule.getMsg());
                return false;
            }
        }
    }


}
