/*
 * Builds analytics events for the exam capture and upload flow. Each method fills a fresh HashMap
 * and hands it, with a fixed PageName and EventElement, to EventDispatcher.sendEventWithParams.
 * That method adds the page and element names and forwards the map. Nothing is kept between calls.
 * Numbers and booleans become text via String.valueOf or by appending an empty string, while
 * String arguments are stored as given, nulls included.
 */
package app.report;

import java.util.HashMap;

/**
 * 负责收集「检测/上传业务」相关事件，
 * 事件通过 {@link EventDispatcher} 上报。
 */
public class ExamEventLogger {


    public static void reportReadJsonError(String message, String traceInfo) {
        // The status is always "0".
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("statue", "0");
        hashMap.put("message", message);
        hashMap.put("traceInfo", traceInfo);
        EventDispatcher.sendEventWithParams(PageName.BackGroundUploadService, EventElement.ReadJsonText, hashMap);
    }


    public static void reportUploadJsonState(String examId,String statue, String message) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("examId", examId);
        // Appending "" turns a null statue into the text "null" rather than a null value.
        hashMap.put("statue", statue + "");
        hashMap.put("message", message);
        EventDispatcher.sendEventWithParams(PageName.BackGroundUploadService, EventElement.UploadJsonState, hashMap);
    }


    public static void reportFFmpegLoadError(String message) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("errorMsg", message);
        // FFmpeg and video load failures are filed under publicModule rather than under a specific
        // screen.
        EventDispatcher.sendEventWithParams(PageName.publicModule, EventElement.FFmpegLoadError, hashMap);
    }


    public static void reportVideoLoadFail(String videoPath, String message) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("videoPath", videoPath);
        hashMap.put("failMsg", message);
        EventDispatcher.sendEventWithParams(PageName.publicModule, EventElement.LoadVideoFail, hashMap);
    }



    public static void reportStartAll(){
        // Its only call is to sendElementEvent, which passes a null map, so the event carries just
        // the page and element names.
        EventDispatcher.sendElementEvent(PageName.BackGroundUploadService, EventElement.StartAll);
    }

    public static void reportSdkRequestError(int errorCode, String msg) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Example: errorCode -1 is sent as "-1".
        hashMap.put("errorCode", errorCode + "");
        hashMap.put("errorMsg", msg);
        EventDispatcher.sendEventWithParams(PageName.AuthorizationVerification, EventElement.SdkRequestError, hashMap);
    }



    public static void reportUnUploadExam(int allSize, boolean isServiceRun, boolean notDown) {
//        上报未上传的信息和服务状态
        HashMap<String, String> hashMap = new HashMap<>();
        // Booleans are sent as "true" or "false"; notDown is reported under isStop.
        hashMap.put("size", String.valueOf(allSize));
        hashMap.put("isServiceRunning", String.valueOf(isServiceRun));
        hashMap.put("isStop", String.valueOf(notDown));
        EventDispatcher.sendEventWithParams(PageName.BackGroundUploadService, EventElement.HasUnUploadExam, hashMap);
    }


    public static void reportClickUpload(String examId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("examId", examId);
        EventDispatcher.sendEventWithParams(PageName.VideoPhotoView, EventElement.ClickUpload, hashMap);
    }


    public static void reportUploadSourceState(String examId,int statue, String message) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("examId", examId);
        hashMap.put("message", message);
        // statue is an int here, so 2 is sent as "2", unlike the String status in
        // reportUploadJsonState.
        hashMap.put("statue", statue + "");
        EventDispatcher.sendEventWithParams(PageName.BackGroundUploadService, EventElement.UploadSourceStatue, hashMap);
    }


    public static void reportVideoSaved(String videoName, long duration, String description, String videoPath) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("videoName", videoName);
        // duration is sent unchanged as decimal text; no subtraction happens here.
        hashMap.put("duration", String.valueOf(duration));
        hashMap.put("resStatus", description);
        hashMap.put("videoPath", videoPath);
        EventDispatcher.sendEventWithParams(PageName.publicModule, EventElement.VideoSaveStates, hashMap);
    }


    public static void reportConnectFailed(String msg, String deviceSN) {
//        探头连接失败：设备名和失败原因
        HashMap<String, String> hashMap = new HashMap<>();
        // The serial number argument goes under deviceName, and msg under errorMsg.
        hashMap.put("deviceName", deviceSN);
        hashMap.put("errorMsg", msg);
        EventDispatcher.sendEventWithParams(PageName.ConnectProbeView, EventElement.ConnectFailed, hashMap);
    }

    public static void reportVideoSaveLocalFileNum(String step, String filePath, int fileNum) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("step", step);
        hashMap.put("filePath", filePath);
        hashMap.put("fileNum", String.valueOf(fileNum));
        EventDispatcher.sendEventWithParams(PageName.publicModule, EventElement.VideoSaveLocalFileNum, hashMap);
    }

    public static void reportFileDelete(String examId, String filePath, String description) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("examId", examId);
        hashMap.put("fileName", filePath);
        hashMap.put("description", description);
        EventDispatcher.sendEventWithParams(PageName.publicModule, EventElement.FileDelete, hashMap);
    }

    public static void reportPatientInfoType(String checkSession, String examId, String fillType, boolean isSecondConfirm, String patientInfo) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("check_session", checkSession);
        hashMap.put("examId", examId);
        hashMap.put("fillType", fillType);
        hashMap.put("patientInfo", patientInfo);
        hashMap.put("isSecondConfirm", String.valueOf(isSecondConfirm));
        EventDispatcher.sendEventWithParams(PageName.PatientInfoView, EventElement.PatientInfoType, hashMap);

    }


    public static void reportScanInitData(String examId, boolean isFirst) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("examId", examId);
        // isFirst is sent under isContinueScan as "true" or "false".
        hashMap.put("isContinueScan", String.valueOf(isFirst));
        EventDispatcher.sendEventWithParams(PageName.ScanView, EventElement.ScanInitJsonData, hashMap);
    }


    public static void reportCatchEvent(PageName page, String examId, String message, String traceInfo) {
//        捕获的异常情况
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("examId", examId);
        hashMap.put("message", message);
        hashMap.put("traceInfo", traceInfo);
        // The caller picks the page, so the same CatchEvent element can be attributed to any
        // screen.
        EventDispatcher.sendEventWithParams(page, EventElement.CatchEvent, hashMap);
    }

    public static void reportOssUploadStatus(boolean success, String message) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The outcome is encoded as the words succ or failed, not as a boolean.
        hashMap.put("isSucc", success ? "succ" : "failed");
        hashMap.put("message", message);
        EventDispatcher.sendEventWithParams(PageName.publicModule, EventElement.OSSUploadStatue, hashMap);

    }


    public static void reportBackHomePage() {
        // Carries no parameters, only ScanCompletesAfterOperation and BackHomePage.
        EventDispatcher.sendElementEvent( PageName.ScanCompletesAfterOperation, EventElement.BackHomePage);
    }




    public static void reportConnectSucceeded(String deviceNum) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("deviceName", deviceNum);
        EventDispatcher.sendEventWithParams(PageName.ConnectProbeView,EventElement.ConnectSucc, hashMap);
    }

    public static void reportGetExamInfo(String examCode, String deviceName) {
        HashMap<String, String> hashMap = new HashMap<>();
        // This key is spelled examID with a capital D, unlike the examId used elsewhere, so
        // consumers must match it exactly.
        hashMap.put("examID",  examCode);
        hashMap.put("probeName", deviceName);
        EventDispatcher.sendEventWithParams(PageName.CheckExamInfo, EventElement.GetExamInfo, hashMap);
    }

    public static void reportFileMissing(String message, String examId, String missingFile) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("message", message);
        hashMap.put("examId", examId);
        hashMap.put("missingFile", missingFile);
        EventDispatcher.sendEventWithParams(PageName.BackGroundUploadService, EventElement.FileMiss, hashMap);
    }


    public static void reportScanFileInfo(PageName whereFrom, String fileType, String fileNum, String examId) {
        //上传文件类型的传递信息
        //返回 字段信息 examId 文件类型  文件数量
        HashMap<String, String> hashMap = new HashMap<>();
        // fileType is sent under fileNameList, and fileNum passes through as the text given.
        hashMap.put("fileNameList", fileType);
        hashMap.put("fileNum", fileNum);
        hashMap.put("examId", examId);
        EventDispatcher.sendEventWithParams(whereFrom, EventElement.ScanFileInfo, hashMap);
    }

    public static void reportValidationExamId() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The map is empty, so only pagename and elementId are sent.
        EventDispatcher.sendEventWithParams(PageName.ConnectProbeView, EventElement.ValidationExamID, hashMap);
    }

    public static void reportDeleteData(String examId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("examId", examId);
        EventDispatcher.sendEventWithParams(PageName.VideoPhotoView, EventElement.DeleteData, hashMap);
    }


    public static void reportOssConfigFail(String errMessage,String examId){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("message",  errMessage);
        hashMap.put("examId",  examId);
        EventDispatcher.sendEventWithParams(PageName.BackGroundUploadService, EventElement.OSSConfigGetFail, hashMap);
    }

    public static void reportServerError(String message, String examId, String responseBean) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("message", message);
        hashMap.put("examId", examId);
        // responseBean is a String here and is sent as serverMsg.
        hashMap.put("serverMsg", responseBean);
        EventDispatcher.sendEventWithParams(PageName.BackGroundUploadService, EventElement.otherServerError, hashMap);
    }



    public static void reportGiveUpExam(String examId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("examId", examId);
        EventDispatcher.sendEventWithParams(PageName.BackGroundUploadService, EventElement.GiveUpExam, hashMap);
    }

    public static void reportExamFileError(String examId, String examPath) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Uses localExamId rather than examId, and the exam path goes under message.
        hashMap.put("localExamId", examId);
        hashMap.put("message", examPath);
        EventDispatcher.sendEventWithParams(PageName.ScanView, EventElement.ExamFileError, hashMap);
    }

    public static void reportSaveDataLocalError(String examId, String message, String stackTraceString) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("examId", examId);
        hashMap.put("message", message);
        // stackTraceString must already be text; nothing here formats a Throwable.
        hashMap.put("traceInfo", stackTraceString);
        EventDispatcher.sendEventWithParams(PageName.BackGroundUploadService, EventElement.SaveDataLocalError, hashMap);
}

    public static void reportAiModelLoadFail(String modelName) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The modelName argument is sent under modelPath.
        hashMap.put("modelPath", modelName);
        EventDispatcher.sendEventWithParams(PageName.publicModule, EventElement.AiTensorFlowFail, hashMap);
    }





}
