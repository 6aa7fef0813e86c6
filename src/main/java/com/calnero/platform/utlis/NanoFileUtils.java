/*
 * Keeps the on-disk layout for exam JSON files. A root folder named by calneroHide sits under
 * the app's private path. Inside it is one folder per doctor code, then one folder per exam id,
 * each holding <examId>.json. A single Gson instance converts NanoExam and FetusInfoBean to and
 * from JSON, and FileUtil reads and writes the files. Failures such as an empty id or a failed
 * write are reported through ExamEventLogger. The directory getters create any missing folders as
 * they run.
 */
package com.calnero.platform.utlis;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.db.entity.FetusInfoBean;
import com.calnero.basemodule.module.nanomodel.NanoExam;
import com.calnero.basemodule.utils.AppUtils;
import com.calnero.platform.utlis.sputils.UserInfoSP;

import java.io.File;

import app.report.ExamEventLogger;
import app.report.PageName;

import app.utils.FileNameUtil;
import app.utils.FileUtil;
import app.utils.LogUtil;

public class NanoFileUtils {
    /**
     * Created when the class loads, so the null branch in getInstance does not run after that.
     */
    private static NanoFileUtils sFileUtils = new NanoFileUtils();
    /**
     * A single Gson instance is reused for every read and write this class makes.
     */
    private Gson gson;
    private String calneroHide = "ScanExamFile";

    private NanoFileUtils() {
        gson = new Gson();
    }

    public static NanoFileUtils getInstance() {
        if (sFileUtils == null) {
            sFileUtils = new NanoFileUtils();
        }
        return sFileUtils;
    }

    /**
     * 获取nano目录
     *
     * @return nano data dir
     */
    public File getNanoRootDir() {
        // Runs on every call, so callers can list the returned folder without creating it first.
        File parentFile = new File(AppUtils.privatePath(BaseApp.getInstance()), calneroHide);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return parentFile;
    }

    /**
     * 获取医生的 nano 目录
     *
     * @return 医生的 nano 目录
     */
    public File getDoctorNanoDir() {
        File file = getNanoRootDir();
        // The doctor code is read on each call, so a different logged-in doctor gets a different
        // folder.
        File parentFile = new File(file, UserInfoSP.getInstance().getDoctorCode());
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        return parentFile;
    }

    /**
     * @param examId 为空时返回 null
     * @return nano data sub dir
     */
    public File getExamNanoDir(String examId) {
        // An empty examId is logged and gives null. Any non-empty id gives a File object, whether
        // or not mkdir succeeds. deleteScanFile and deleteExamFile rely on this: they reject empty
        // ids before they use the result.
        File checklistDir = null;
        if (TextUtils.isEmpty(examId)) {
            ExamEventLogger.reportCatchEvent(PageName.ScanView, examId, "getExamNanoDir examId is null parentFile = " + getDoctorNanoDir(), FileNameUtil.getFileNamePrefix());
        } else {
            File parentFile = getDoctorNanoDir();
            checklistDir = new File(parentFile, examId);
            if (!checklistDir.exists()) {
                // A plain mkdir is enough here because getDoctorNanoDir has already created the
                // parent folder.
                boolean isMkSucc = checklistDir.mkdir();
                LogUtil.log("NanoFileUtils checklistDir isMkSucc " + isMkSucc + " examID = " + examId);
            }
        }
        return checklistDir;
    }

    /**
     * examFile is a directory path, not a file. For example, a directory ".../D1/E9" and exam id
     * "E9" write ".../D1/E9/E9.json". A failed write is reported, and false is returned.
     */
    public boolean saveNewExam(NanoExam nanoExam, String examFile) {
        if (TextUtils.isEmpty(examFile)) {
            return false;
        }
        String content = gson.toJson(nanoExam);
        boolean result = FileUtil.writeFile(content, examFile + "/" + nanoExam.getExamId() + ".json");
        if (!result) {
            ExamEventLogger.reportCatchEvent(PageName.BackGroundUploadService, nanoExam.getExamId(), "saveNewExam failed", FileNameUtil.getFileNamePrefix());
        }
        return result;
    }

    /**
     * Builds the same <examId>/<examId>.json path that loadJson reads, creating the exam folder
     * first through getExamNanoDir.
     */
    public boolean saveJsonFile(NanoExam nanoExam, String examId) {
        if (TextUtils.isEmpty(examId)) {
            ExamEventLogger.reportCatchEvent(PageName.ScanView, examId, "saveJsonFile examFile is null", FileNameUtil.getFileNamePrefix());
            LogUtil.log("NanoFileUtils saveJsonFile examFile is null");
            return false;
        }
        File file = new File(getExamNanoDir(examId), examId + ".json");
        return FileUtil.writeFile(gson.toJson(nanoExam), file.getAbsolutePath());
    }

    /**
     * Returns "" for an empty id or a missing file, so callers do not get null from those
     * branches.
     */
    public String loadJson(String examId) {
        if (TextUtils.isEmpty(examId)) {
            ExamEventLogger.reportCatchEvent(PageName.ScanView, examId, "deleteScanFile examId is null examId = " + examId, FileNameUtil.getFileNamePrefix());
            return "";
        }
        File file = new File(getExamNanoDir(examId), examId + ".json");
        if (file.exists() && !file.isDirectory()) {
            return FileUtil.readFile(file);
        }
        return "";
    }

    /**
     * Returns null for a file that is missing, not named .json, empty or unparseable. When parsing
     * fails, the file is deleted after the error is reported, so later directory scans no longer
     * find it.
     */
    public NanoExam loadExam(File jsonFile) {
        if (!jsonFile.exists()) {
            return null;
        }
        if (!jsonFile.getName().endsWith(".json")) {
            return null;
        }
        String json = FileUtil.readFile(jsonFile);
        if (!json.equals("")) {
            try {
                return gson.fromJson(json, NanoExam.class);
            } catch (Exception e) {
                ExamEventLogger.reportReadJsonError(e.getMessage(), FileNameUtil.getFileNamePrefix() + json);
                jsonFile.delete();
                return null;
            }
        }
        return null;
    }

    /**
     * data is a name relative to the exam's folder. Only that one file is removed, and the folder
     * stays.
     */
    public void deleteScanFile(String examId, String data) {
        if (TextUtils.isEmpty(examId) || TextUtils.isEmpty(data)) {
            ExamEventLogger.reportCatchEvent(PageName.ScanView, examId, "deleteScanFile examId is null filePath = " + data, FileNameUtil.getFileNamePrefix());
            return;
        }
        File file = new File(getExamNanoDir(examId).getPath() + "/" + data);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Writes the bean as <its examId>.json in the given directory. It returns the absolute path on
     * success, and "" when the bean is null or the write fails.
     */
    public String markFetusJsonFile(File dir, FetusInfoBean fetusInfoBean) {
        if (fetusInfoBean == null) {
            return "";
        }
        File file = new File(dir, fetusInfoBean.getExamId() + ".json");
        String content = gson.toJson(fetusInfoBean);
        boolean result = FileUtil.writeFile(content, file.getAbsolutePath());
        if (result) {
            return file.getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * Removes the exam's whole folder through FileUtil.deleteFile. getExamNanoDir creates the
     * folder first if it was missing.
     */
    public void deleteExamFile(String examId) {
        if (TextUtils.isEmpty(examId)) {
            ExamEventLogger.reportCatchEvent(PageName.ScanView, examId, "deleteExamFile examId is null", FileNameUtil.getFileNamePrefix());
            return;
        }
        File file = getExamNanoDir(examId);
        FileUtil.deleteFile(file, true);
    }

}
