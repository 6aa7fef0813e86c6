/*
 * Keeps the in-memory record of one exam's captured images and videos in eight lists: photos and
 * videos, each split into left, middle, right and other marks. It mirrors that record to a JSON
 * file after every change. Capture methods save a bitmap or take a video path, stamp a record with
 * the next value of a shared sequence counter, often replace an earlier record of the same type,
 * post count events and call saveNanoDataFile. initJsonData must run first: it resets state, then
 * on the IO thread either restores a matching unfinished exam or builds a new header from the
 * session.
 */
package com.calnero.platform.utlis;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.enums.SaveFileTypeEnum;
import com.calnero.basemodule.enums.ScanDataTypeEnum;
import com.calnero.basemodule.enums.ScanFileTypeEnum;
import com.calnero.basemodule.enums.ScanMarkIdEnum;
import com.calnero.basemodule.event.BottomBtnsEvent;
import com.calnero.basemodule.event.DataNumEvent;
import com.calnero.basemodule.event.VideoRefreshEvent;
import com.calnero.basemodule.module.nanomodel.NanoExam;
import com.calnero.basemodule.module.nanomodel.NanoExamAI;
import com.calnero.basemodule.module.nanomodel.NanoExamData;
import com.calnero.basemodule.module.nanomodel.NanoExamManual;
import com.calnero.basemodule.module.nanomodel.ScanDoctorInfo;
import com.calnero.basemodule.utils.AppUtils;
import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.baseprobe.ProbeModelEnum;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.platform.ui.dialog.webpreset_setting.bean.ScanItemModules;
import com.calnero.platform.utlis.sputils.UserInfoSP;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.probe.prefs.AppDataStore;
import app.report.ExamEventLogger;
import app.report.PageName;
import session.DeviceSessionInfo;
import session.ScanItemManager;
import app.utils.EventBusUtil;
import app.utils.FileNameUtil;
import app.utils.FileUtil;
import app.utils.LogUtil;
import app.utils.ToastUtil;

/**
 * Process-wide holder of the current exam's capture state; every public method reads or changes
 * the same lists and counter, so all callers share one exam at a time.
 */
public class NanoDataUtil {

    private static NanoDataUtil instance;

    /**
     * Lazily creates the single shared instance on first call; later calls return the same object,
     * so state persists across screens until reset or clearData is called.
     */
    public static NanoDataUtil getInstance() {
        if (instance == null) {
            instance = new NanoDataUtil();
        }
        return instance;
    }

    private NanoDataUtil() {

    }

    /**
     * Video records for the left mark. The left, middle, right and default lists together are the
     * source of truth; saveNanoDataFile copies them into mNanoExam on each save.
     */
    private List<NanoExamData> leftVideoDatas = new ArrayList<>();

    private List<NanoExamData> middleVideoDatas = new ArrayList<>();
    private List<NanoExamData> rightVideoDatas = new ArrayList<>();
    private List<NanoExamData> defaultVideoDatas = new ArrayList<>();

    /**
     * Photo records split by mark the same way as the video lists; getPicDataCount and
     * getDataLists read all four.
     */
    private List<NanoExamData> leftPhotoDatas = new ArrayList<>();
    private List<NanoExamData> middlePhotoDatas = new ArrayList<>();
    private List<NanoExamData> rightPhotoDatas = new ArrayList<>();
    private List<NanoExamData> defaultPhotoDatas = new ArrayList<>();

    /**
     * Exam header plus a flattened data list that is only a snapshot, rebuilt from the eight lists
     * in saveNanoDataFile; reset replaces the whole object.
     */
    private NanoExam mNanoExam = new NanoExam();
    /**
     * Last sequence number handed out. Each capture increments it before stamping, so after
     * clearData (value 1) the first saved video gets sequence 2. Sequences are what deleteDataBySequence
     * uses to find records to remove.
     */
    private int sequence = 1;//采集数据顺序
    /**
     * Probe model read in initJsonData; it picks the stored exam to continue and is written as the
     * device type of a new exam.
     */
    private ProbeModelEnum mProbeModelType = ProbeModelEnum.MyTechSingleProbe;

    /**
     * Stamps the end time and a yyyyMMddHHmmss string of the current wall clock, then persists;
     * the returned flag is saveNanoDataFile's result, false when the exam id is empty or the write
     * fails.
     */
    public boolean setEndExamTime(long endTime) {
        mNanoExam.setEndExamTime(endTime);
        mNanoExam.setExamTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        return saveNanoDataFile();
    }

    /**
     * 清空数据，用于开始扫查
     */
    public void clearData() {
        // Restarting at 1 means the next capture is numbered 2, because every add method
        // increments before use.
        sequence = 1;
        // saveNanoDataFile refills this snapshot from the lists, which still hold their old
        // contents at this point; the lists are replaced only after the save.
        mNanoExam.getDatas().clear();
        saveNanoDataFile();
        // Fresh list objects are assigned rather than cleared, so any list reference taken before
        // this call keeps its old entries.
        leftPhotoDatas = new ArrayList<>();
        middlePhotoDatas = new ArrayList<>();
        rightPhotoDatas = new ArrayList<>();
        defaultPhotoDatas = new ArrayList<>();
        leftVideoDatas = new ArrayList<>();
        middleVideoDatas = new ArrayList<>();
        rightVideoDatas = new ArrayList<>();
        defaultVideoDatas = new ArrayList<>();
        EventBusUtil.post(new BottomBtnsEvent(8));//发布扫查图片数量发生变化的通知
        EventBusUtil.post(new BottomBtnsEvent(7));//发布扫查视频数量发生变化的通知
        EventBusUtil.post(new DataNumEvent());//发布扫查文件数量发生变化的通知
    }

    /**
     * Removes the files in the current exam's directory via FileUtil.deleteDir and tells the
     * bottom buttons the counts changed; the in-memory lists and JSON are left untouched.
     */
    public void deleteFiles() {
        File file = nanoDir();
        FileUtil.deleteDir(file, false);
        EventBusUtil.post(new BottomBtnsEvent(8));//发布扫查图片数量发生变化的通知
        EventBusUtil.post(new BottomBtnsEvent(7));//发布扫查视频数量发生变化的通知
    }

    /**
     * Resolves the exam's storage directory from the session exam id, not from mNanoExam; when the
     * session id is empty it reports the event and returns null, so callers receive null in that
     * case.
     */
    public File nanoDir() {
        String examId = DeviceSessionInfo.getExamId();
        if (TextUtils.isEmpty(examId)) {
            ExamEventLogger.reportCatchEvent(PageName.ScanView, examId, "nanoDir examFile is null", FileNameUtil.currentTime());
            return null;
        }
        return NanoFileUtils.getInstance().getExamNanoDir(examId);
    }

    /**
     * 从本地nano数据中初始化检查数据
     *
     * @param probeId
     */
    public void initJsonData(String probeId) {
        // Runs synchronously on the caller's thread: mNanoExam is replaced and all lists emptied
        // before the IO task below fills in the header, so code that reads getNanoExam right after
        // this call may still see a blank exam.
        reset();
        mProbeModelType = BaseProbeUtils.getProbeModelType();
        BaseApp.getInstance().getIoHandler().post(() -> {
            // Looks up a stored exam for this probe model; it is continued only when its exam id
            // equals the session's current exam id.
            NanoExam nanoExam = LocalExamUtil.getInstance().findUnfinishedExam(mProbeModelType);
            if (nanoExam != null) {
                LogUtil.e("initJsonData continueScanExam != null");
                if (!TextUtils.isEmpty(nanoExam.getExamId()) && nanoExam.getExamId().equals(DeviceSessionInfo.getExamId())) {
                    LogUtil.e("initJsonData initJsonDataContinue");
                    initJsonData(nanoExam, probeId);
                    return;
                } else {
                    LogUtil.e("initJsonData 上报错误数据");
                    String examContent = JSON.toJSONString(nanoExam);
                    ExamEventLogger.reportExamFileError(DeviceSessionInfo.getExamId(), examContent);
                }
            }
            LogUtil.e("initJsonData 赋值");
            // New exam path: check mode 1, ids and part from the session, begin time now, and the
            // running app and SDK versions; the doctor info holds only the doctor code.
            mNanoExam.setCheckMode(1);
            mNanoExam.setExamId(DeviceSessionInfo.getExamId());
            LogUtil.e("---***检查单ID：" + mNanoExam.getExamId());
            mNanoExam.setPart(DeviceSessionInfo.getPartId());
            mNanoExam.setDevice_type(mProbeModelType.value());
            mNanoExam.setProbeId(probeId);
            mNanoExam.setBeginExamTime(AppUtils.currentTimes());
            mNanoExam.setApp_version(AppUtils.getVersionName(BaseApp.getInstance()));
            mNanoExam.setSdkVersion(AppDataStore.getInstance().getSdkVersion());
            ScanDoctorInfo scanDoctorInfo = new ScanDoctorInfo();
            scanDoctorInfo.setScan_doctor_mobile(UserInfoSP.getInstance().getDoctorCode());
            mNanoExam.setScanDoctorInfo(scanDoctorInfo);
            mNanoExam.setOperatorMobile(DeviceSessionInfo.getOperatorMobile());
            mNanoExam.setOperatorId(DeviceSessionInfo.getOperatorId());
            mNanoExam.setProductId(DeviceSessionInfo.getProductId());
            ExamEventLogger.reportScanInitData(DeviceSessionInfo.getExamId(), true);
            // Writes the new header at once so the JSON file exists before any capture.
            saveNanoDataFile();
        });
    }

    /**
     * Restores a continued exam. The header keeps the stored exam id, part, device type, begin
     * time, doctor info, check mode and product id, while the probe id, app and SDK versions and
     * operator come from the current run. Each stored record is then sorted into the list matching
     * its mark id.
     */
    private void initJsonData(NanoExam continueScanExam, String probeId) {
        //续扫开始赋值
        mNanoExam.setExamId(continueScanExam.getExamId());
        mNanoExam.setPart(continueScanExam.getPart());
        mNanoExam.setDevice_type(continueScanExam.getDevice_type());
        mNanoExam.setProbeId(probeId);
        mNanoExam.setBeginExamTime(continueScanExam.getBeginExamTime());
        mNanoExam.setApp_version(AppUtils.getVersionName(BaseApp.getInstance()));
        mNanoExam.setSdkVersion(AppDataStore.getInstance().getSdkVersion());
        mNanoExam.setScanDoctorInfo(continueScanExam.getScanDoctorInfo());
        mNanoExam.setOperatorMobile(DeviceSessionInfo.getOperatorMobile());
        mNanoExam.setOperatorId(DeviceSessionInfo.getOperatorId());
        mNanoExam.setCheckMode(continueScanExam.getCheckMode());
        mNanoExam.setProductId(continueScanExam.getProductId());
        Iterator<NanoExamData> iterator = continueScanExam.getDatas().iterator();


        //开始判断赋值
        while (iterator.hasNext()) {
            NanoExamData next = iterator.next();
            // Keeps the largest stored sequence so new captures never reuse a number. Stored
            // sequences 2, 5 and 3 leave sequence at 5, and the next capture gets 6.
            sequence = Math.max(next.getSequence(), sequence);
            if (next.getMark_id() == ScanMarkIdEnum.middle.value()) {
                //检查结果放在不同集合
                restoreScanData(next, iterator, middleVideoDatas, middlePhotoDatas);
            } else if (next.getMark_id() == ScanMarkIdEnum.left.value()) {
                restoreScanData(next, iterator, leftVideoDatas, leftPhotoDatas);
            } else if (next.getMark_id() == ScanMarkIdEnum.right.value()) {
                restoreScanData(next, iterator, rightVideoDatas, rightPhotoDatas);
            } else {
                // Records whose mark id is not middle, left or right go to the default lists.
                restoreScanData(next, iterator, defaultVideoDatas, defaultPhotoDatas);
            }
        }
        ExamEventLogger.reportScanInitData(continueScanExam.getExamId(), false);
        // Saving rebuilds the JSON from the restored lists, dropping the unfinished videos removed
        // during the loop.
        saveNanoDataFile();
        EventBusUtil.post(new DataNumEvent());
        EventBusUtil.post(new BottomBtnsEvent(8));//发布扫查图片数量发生变化的通知
        EventBusUtil.post(new BottomBtnsEvent(7));//发布扫查视频数量发生变化的通知
    }

    /**
     * Sorts one restored record: paths ending in .mp4 are videos, and anything else goes to the
     * photo list. A video still flagged as saving when the exam was stored has its file deleted
     * and is removed from the stored exam's list through the caller's iterator, so the loop keeps
     * going without a concurrent modification.
     */
    private void restoreScanData(NanoExamData next, Iterator<NanoExamData> iterator, List<NanoExamData> datas, List<NanoExamData> photoDatas) {
        if (next.getFile_path().endsWith(".mp4")) {
            if (next.isSaving()) {
                NanoFileUtils.getInstance().deleteScanFile(mNanoExam.getExamId(), next.getFile_path());
                iterator.remove();
            } else {
                datas.add(next);
            }
        } else {
            photoDatas.add(next);
        }
    }

    /**
     * Saves a copy of the frame as a plain image with data type defaultImg and files it by mark.
     * This path has no replacement step, so repeated captures of the same side accumulate.
     */
    public void addDefaultPhotoData(Bitmap bitmap, float mm_per_pixel, ScanMarkIdEnum lesionType) {
        if (bitmap == null) {
            return;
        }
        // sequence is bumped here and again inside measurePhotoData, so a record made through this
        // method is stamped two numbers after the previous one.
        sequence++;
        Bitmap copy = Bitmap.createBitmap(bitmap);
        String fileName = saveBitmap(copy);
        if (TextUtils.isEmpty(fileName)) {
            ToastUtil.getInstance().show("扫查图片保存失败，请重新保存哦～");
            return;
        }
        // No ai or manual block is attached; the scale goes into the record's top-level
        // mm_per_pixel.
        NanoExamData nanoExamData = measurePhotoData(lesionType, ScanDataTypeEnum.defaultImg,
                ScanFileTypeEnum.originalImg.getFileType(), fileName, null, null, mm_per_pixel, "");
        if (lesionType == ScanMarkIdEnum.left) {
            leftPhotoDatas.add(nanoExamData);
        } else if (lesionType == ScanMarkIdEnum.right) {
            rightPhotoDatas.add(nanoExamData);
        } else if (lesionType == ScanMarkIdEnum.middle) {
            middlePhotoDatas.add(nanoExamData);
        } else {
            defaultPhotoDatas.add(nanoExamData);
        }
        EventBusUtil.post(new DataNumEvent());//发布扫查文件数量发生变化的通知
        saveNanoDataFile();
    }

    /**
     * 添加测量模式图片 原图
     *
     * @param bitmap
     * @param lesionType
     */
    public void addMeasurePhotoData(Bitmap bitmap, View measureView, float mm_per_pixel, ScanMarkIdEnum lesionType) {
        // Stores the unmarked frame as measureAssessPic. Its file name without extension becomes
        // the origin reference of the marked overlay image saved next.
        String fileName = addMeasureOriginal(bitmap, mm_per_pixel, lesionType, ScanDataTypeEnum.measureAssessPic, 0);
        // An empty name means the bitmap was null, recycled or not written; nothing else is saved
        // then.
        if (TextUtils.isEmpty(fileName)) return;
        if (measureView != null) {
            //生成带标记的图片
            addMeasureViewToPic(measureView, lesionType, 0, 0, ScanDataTypeEnum.measurePic,
                    ScanFileTypeEnum.originalImg.getFileType(), fileName);
        }
        EventBusUtil.post(new DataNumEvent());//发布扫查文件数量发生变化的通知

    }

    /**
     * Writes the original measurement frame and returns its file name without extension, for
     * example "abc.jpg" becomes "abc", or "" on failure. The caller links the marked image to it
     * with that value. Thyroid exams get an AI block with scale 0; other parts get a manual block
     * carrying the scale and imtAvg.
     */
    private String addMeasureOriginal(Bitmap bitmap, float mm_per_pixel,
                                      ScanMarkIdEnum lesionType,
                                      ScanDataTypeEnum scanDataTypeEnum, float imtAvg) {
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        String fileName = saveBitmap(bitmap);
        if (TextUtils.isEmpty(fileName)) {
            ToastUtil.getInstance().show("扫查图片保存失败，请重新保存哦～");
            return "";
        }
        NanoExamData nanoExamData;
        if (DeviceSessionInfo.getPartId() == ProbePartIdEnum.THYROID.partId()) {
            NanoExamAI aiData = new NanoExamAI();
            aiData.setMm_per_pixel(0);
            nanoExamData = measurePhotoData(lesionType, scanDataTypeEnum,
                    ScanFileTypeEnum.originalImg.getFileType(), fileName, aiData, null, 0, "");

        } else {
            NanoExamManual manualData = new NanoExamManual();
            manualData.setMm_per_pixel(mm_per_pixel);
            manualData.setImt_avg(imtAvg);
            nanoExamData = measurePhotoData(lesionType, scanDataTypeEnum,
                        ScanFileTypeEnum.originalImg.getFileType(), fileName, null, manualData, 0, "");
        }

        replacePhoto(lesionType, nanoExamData);
        EventBusUtil.post(new DataNumEvent());//发布扫查文件数量发生变化的通知
        saveNanoDataFile();
        // The substring relies on saveBitmap always appending ".jpg", so a dot is always present.
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * Adds a photo record to the list for its mark. For data types other than the two measurement
     * kinds, any record of the same type on that side is first removed and its file deleted, so
     * those types keep one image per side. For example, a second spectrumImg on the left replaces
     * the first, while measurePic images accumulate.
     */
    private void replacePhoto(ScanMarkIdEnum lesionType, NanoExamData nanoExamData) {
        List<NanoExamData> nowPhotoList;
        if (lesionType == ScanMarkIdEnum.middle) {
            nowPhotoList = middlePhotoDatas;
        } else if (lesionType == ScanMarkIdEnum.left) {
            nowPhotoList = leftPhotoDatas;
        } else if (lesionType == ScanMarkIdEnum.right) {
            nowPhotoList = rightPhotoDatas;
        } else {
            nowPhotoList = defaultPhotoDatas;
        }
        if (nanoExamData.getDataType() != ScanDataTypeEnum.measureAssessPic.value()
                && nanoExamData.getDataType() != ScanDataTypeEnum.measurePic.value()) {
            Iterator<NanoExamData> iterator = nowPhotoList.iterator();
            while (iterator.hasNext()) {
                NanoExamData data = iterator.next();
                if (data.getDataType() == nanoExamData.getDataType()) {
                    iterator.remove();
                    deleteScanFile(data.getFile_path());
                }
            }
        }
        nowPhotoList.add(nanoExamData);
    }

    /**
     * Renders the view's current drawing cache into a bitmap and hands it to the bitmap overload.
     * The bitmap is copied with createBitmap before the cache is destroyed, so it survives the
     * release.
     */
    private void addMeasureViewToPic(View measureView, ScanMarkIdEnum lesionType,
                                     float imt_max, float imt_avg,
                                     ScanDataTypeEnum scanDataTypeEnum,
                                     int scanFileType, String originFileName) {
        if (measureView == null) return;
        measureView.setDrawingCacheEnabled(true);
        measureView.buildDrawingCache();// 开启测量View缓存bitmap
        Bitmap cur_bitmap = Bitmap.createBitmap(measureView.getDrawingCache());
        measureView.destroyDrawingCache();// 释放测量View缓存
        measureView.setDrawingCacheEnabled(false);
        addMeasureViewToPic(cur_bitmap, lesionType, imt_max, imt_avg,
                scanDataTypeEnum, scanFileType, originFileName);
    }

    /**
     * 测量图像
     */
    private void addMeasureViewToPic(Bitmap cur_bitmap, ScanMarkIdEnum lesionType,
                                     float imt_max, float imt_avg,
                                     ScanDataTypeEnum scanDataTypeEnum,
                                     int scanFileType, String originFileName) {
        // Stores a marked measurement image that points back to the original through
        // originFileName. Thyroid gets an AI block with scale 0; other parts get a manual block
        // with the given IMT max and average and scale 0.
        String fileName = saveBitmap(cur_bitmap);
        if (TextUtils.isEmpty(fileName)) {
            ToastUtil.getInstance().show("扫查图片保存失败，请重新保存哦～");
            return;
        }
        NanoExamData nanoExamData;
        if (DeviceSessionInfo.getPartId() == ProbePartIdEnum.THYROID.partId()) {
            NanoExamAI nanoExamAI = new NanoExamAI();
            nanoExamAI.setMm_per_pixel(0);
            nanoExamData = measurePhotoData(lesionType, scanDataTypeEnum, scanFileType,
                        fileName, nanoExamAI, null, 0, originFileName);
        } else {
            NanoExamManual nanoExamManual = new NanoExamManual();
            nanoExamManual.setMm_per_pixel(0);
            nanoExamManual.setImt_max(imt_max);
            nanoExamManual.setImt_avg(imt_avg);
            nanoExamData = measurePhotoData(lesionType, scanDataTypeEnum, scanFileType,
                    fileName, null, nanoExamManual, 0, originFileName);
        }

        replacePhoto(lesionType, nanoExamData);
        EventBusUtil.post(new DataNumEvent());//发布扫查文件数量发生变化的通知
        saveNanoDataFile();
    }

    /**
     * Builds a photo record and consumes the next sequence number. Top-level mm_per_pixel, ai and
     * manual are stored as given, so callers choose which of the three carries the scale. The mark
     * id comes from lesionType, so it must not be null.
     */
    private NanoExamData measurePhotoData(ScanMarkIdEnum lesionType, ScanDataTypeEnum dataType,
                                          int scanFileType, String fileName, NanoExamAI ai,
                                          NanoExamManual manual, float mm_per_pixel, String originFileName) {
        sequence++;
        NanoExamData nanoExamData = new NanoExamData();
        nanoExamData.setFile_path(fileName);
        nanoExamData.setFile_type(scanFileType);
        nanoExamData.setOrigin_file_instance(originFileName);
        nanoExamData.setDataType(dataType.value());
        nanoExamData.setAi(ai);
        nanoExamData.setManual(manual);
        nanoExamData.setMmPerPixel(mm_per_pixel);
        nanoExamData.setSequence(sequence);
        nanoExamData.setMark_id(lesionType.value());
        return nanoExamData;
    }

    /**
     * Total of all eight lists, photos and videos, including videos whose file is still being
     * written.
     */
    public int getDataCount() {
        return leftPhotoDatas.size() +
                middlePhotoDatas.size() +
                rightPhotoDatas.size() +
                defaultPhotoDatas.size() +
                leftVideoDatas.size() +
                middleVideoDatas.size() +
                rightVideoDatas.size() +
                defaultVideoDatas.size();
    }

    public int getPicDataCount() {
        return leftPhotoDatas.size() +
                middlePhotoDatas.size() +
                rightPhotoDatas.size() +
                defaultPhotoDatas.size();
    }

    /**
     * Counts records flagged as saving in the mNanoExam snapshot, so it reflects the state at the
     * last saveNanoDataFile. Records built here set the flag only on videos, until
     * modifySavingType clears it.
     */
    public int getSavingVideoNum() {
        int num = 0;
        for (NanoExamData nanoExamData : mNanoExam.getDatas()) {
            if (nanoExamData.isSaving()) num++;
        }
        return num;
    }

    public int getVideoDataCount() {
        return leftVideoDatas.size() +
                middleVideoDatas.size() +
                rightVideoDatas.size() +
                defaultVideoDatas.size();
    }

    /**
     * 三类，11，10，01
     */
    public int getCarotidDataProgress(ScanMarkIdEnum lesionType) {
        boolean crosscuttingDone =
                getCommonDataTypeIsComplete(lesionType, ScanDataTypeEnum.crosscuttingVideo);
        boolean longitudinalDone =
                getCommonDataTypeIsComplete(lesionType, ScanDataTypeEnum.longitudinalVideo);
        if (crosscuttingDone && longitudinalDone) return 2;
        if (crosscuttingDone || longitudinalDone) return 1;
        return 0;
    }

    /**
     * 三类，1，10，01
     */
    public int getJustCrossOrLongitPositionIsComplete(ScanMarkIdEnum lesionType) {
        boolean crosscuttingDone =
                getCommonVideoDataTypeIsComplete(lesionType, ScanDataTypeEnum.crosscuttingVideo);
        boolean longitudinalDone =
                getCommonVideoDataTypeIsComplete(lesionType, ScanDataTypeEnum.longitudinalVideo);
        if (crosscuttingDone && longitudinalDone) return 2;
        if (crosscuttingDone || longitudinalDone) return 1;
        return 0;
    }

    /**
     * Returns 2 when all five breast positions are present for the side, 1 when at least one is,
     * and 0 otherwise. For example, lateral and nipple videos alone give 1.
     */
    public int getBreastDataIsComplete(ScanMarkIdEnum lesionType) {
        boolean lateralDone =
                getCommonDataTypeIsComplete(lesionType, ScanDataTypeEnum.lateralVideo);
        boolean lateralNippleDone =
                getCommonDataTypeIsComplete(lesionType, ScanDataTypeEnum.lateralNippleVideo);
        boolean nippleDone =
                getCommonDataTypeIsComplete(lesionType, ScanDataTypeEnum.nippleVideo);
        boolean nippleInsideDone =
                getCommonDataTypeIsComplete(lesionType, ScanDataTypeEnum.nippleInsideVideo);
        boolean insideDone =
                getCommonDataTypeIsComplete(lesionType, ScanDataTypeEnum.insideVideo);
        if (lateralDone && lateralNippleDone && nippleDone && nippleInsideDone && insideDone)
            return 2;
        if (lateralDone || lateralNippleDone || nippleDone || nippleInsideDone || insideDone)
            return 1;
        return 0;
    }

    /**
     * Always reads the middle lists, since mesenteric data is kept there regardless of the mark it
     * was captured with; 2 needs all five umbilical positions.
     */
    public int getMesentericDataIsComplete() {
        boolean umbilicalLeftVideoDone =
                getCommonDataTypeIsComplete(ScanMarkIdEnum.middle, ScanDataTypeEnum.umbilicalLeftVideo);
        boolean umbilicalPlaneVideoDone =
                getCommonDataTypeIsComplete(ScanMarkIdEnum.middle, ScanDataTypeEnum.umbilicalPlaneVideo);
        boolean umbilicalRightVideoDone =
                getCommonDataTypeIsComplete(ScanMarkIdEnum.middle, ScanDataTypeEnum.umbilicalRightVideo);
        boolean umbilicalVideoDone =
                getCommonDataTypeIsComplete(ScanMarkIdEnum.middle, ScanDataTypeEnum.umbilicalVideo);
        boolean umbilicalBelowVideoDone =
                getCommonDataTypeIsComplete(ScanMarkIdEnum.middle, ScanDataTypeEnum.umbilicalBelowVideo);
        if (umbilicalLeftVideoDone && umbilicalPlaneVideoDone && umbilicalRightVideoDone && umbilicalVideoDone && umbilicalBelowVideoDone)
            return 2;
        if (umbilicalLeftVideoDone || umbilicalPlaneVideoDone || umbilicalRightVideoDone || umbilicalVideoDone || umbilicalBelowVideoDone)
            return 1;
        return 0;
    }

    /**
     * Per-side rules. Left needs crosscutting and longitudinal for 2, and right needs
     * along-costal-margin and intercostal for 2. Middle only reaches 1, once the gall longitudinal
     * data exists. Any other mark returns 0.
     */
    public int getCourageDataIsComplete(ScanMarkIdEnum lesionType) {
        if (lesionType == ScanMarkIdEnum.left) {
            boolean crosscuttingDone =
                    getCommonDataTypeIsComplete(lesionType, ScanDataTypeEnum.crosscuttingVideo);
            boolean longitudinalDone =
                    getCommonDataTypeIsComplete(lesionType, ScanDataTypeEnum.longitudinalVideo);
            if (crosscuttingDone && longitudinalDone) return 2;
            if (crosscuttingDone || longitudinalDone) return 1;
            return 0;
        } else if (lesionType == ScanMarkIdEnum.right) {
            boolean alongCostalMarginDone =
                    getCommonDataTypeIsComplete(lesionType, ScanDataTypeEnum.alongCostalMarginVideo);
            boolean intercostalDone =
                    getCommonDataTypeIsComplete(lesionType, ScanDataTypeEnum.intercostalVideo);
            if (alongCostalMarginDone && intercostalDone) return 2;
            if (alongCostalMarginDone || intercostalDone) return 1;
            return 0;
        } else if (lesionType == ScanMarkIdEnum.middle) {
            boolean gallLongitudinalDone =
                    getCommonDataTypeIsComplete(lesionType, ScanDataTypeEnum.gallLongitudinalVideo);
            if (gallLongitudinalDone) return 1;
            return 0;
        }
        return 0;
    }

    /**
     * Left side checks the crosscutting and longitudinal videos; right side checks the two ovary
     * videos. Both give 2 for both present and 1 for one, and the middle or default mark gives 0.
     */
    public int getWombVideoDataIsComplete(ScanMarkIdEnum lesionType) {
        boolean crosscuttingDone, longitudinalDone, leftOvaryDone, rightOvaryDone;
        if (lesionType == ScanMarkIdEnum.left) {
            crosscuttingDone = getCommonVideoDataTypeIsComplete(lesionType, ScanDataTypeEnum.crosscuttingVideo);
            longitudinalDone = getCommonVideoDataTypeIsComplete(lesionType, ScanDataTypeEnum.longitudinalVideo);
            if (crosscuttingDone && longitudinalDone) return 2;
            if (crosscuttingDone || longitudinalDone) return 1;
        } else if (lesionType == ScanMarkIdEnum.right) {
            leftOvaryDone = getCommonVideoDataTypeIsComplete(lesionType, ScanDataTypeEnum.leftOvary);
            rightOvaryDone = getCommonVideoDataTypeIsComplete(lesionType, ScanDataTypeEnum.rightOvary);
            if (leftOvaryDone && rightOvaryDone) return 2;
            if (leftOvaryDone || rightOvaryDone) return 1;
        }
        return 0;
    }

    /**
     * 三类，1，10，01
     */
    public int getThyroidDataProgress(ScanMarkIdEnum lesionType) {
        // Returns 3 when the middle side has any video, or any side has two or more. Otherwise
        // progress comes from the single video present: 1 for crosscutting and 2 for longitudinal.
        // For example, a lone left longitudinal video gives 2, and any other mark has no list and
        // gives 0.
        List<NanoExamData> datas = new ArrayList<>();
        if (lesionType == ScanMarkIdEnum.middle) {
            datas = middleVideoDatas;
            if (datas.size() > 0) return 3;
        } else if (lesionType == ScanMarkIdEnum.left) {
            datas = leftVideoDatas;
        } else if (lesionType == ScanMarkIdEnum.right) {
            datas = rightVideoDatas;
        }
        int progress = 0;
        if (datas.size() >= 2) return 3;
        for (NanoExamData data : datas) {
            if (data.getDataType() == ScanDataTypeEnum.crosscuttingVideo.value()) {
                progress = 1;
            } else if (data.getDataType() == ScanDataTypeEnum.longitudinalVideo.value()) {
                progress = 2;
            }
        }
        return progress;
    }

    /**
     * Builds a new combined list: all photos first, then videos that are still saving or whose
     * file exists. Finished videos whose file is missing are collected by sequence and removed
     * through deleteDataBySequence.
     */
    public List<NanoExamData> getDataLists() {
        List<NanoExamData> list = new ArrayList<>();
        list.addAll(middlePhotoDatas);
        list.addAll(leftPhotoDatas);
        list.addAll(rightPhotoDatas);
        list.addAll(defaultPhotoDatas);
        List<Integer> didRemoves = new ArrayList<>();

        if (middleVideoDatas.size() > 0) {
            for (int i = 0; i < middleVideoDatas.size(); i++) {
                if (isFileMissing(middleVideoDatas.get(i))) {
                    didRemoves.add(middleVideoDatas.get(i).getSequence());
                } else {
                    list.add(middleVideoDatas.get(i));
                }
            }
        }
        if (leftVideoDatas.size() > 0) {
            for (int i = 0; i < leftVideoDatas.size(); i++) {
                if (isFileMissing(leftVideoDatas.get(i))) {
                    didRemoves.add(leftVideoDatas.get(i).getSequence());
                } else {
                    list.add(leftVideoDatas.get(i));
                }
            }
        }
        if (rightVideoDatas.size() > 0) {
            for (int i = 0; i < rightVideoDatas.size(); i++) {
                if (isFileMissing(rightVideoDatas.get(i))) {
                    didRemoves.add(rightVideoDatas.get(i).getSequence());
                } else {
                    list.add(rightVideoDatas.get(i));
                }
            }
        }
        if (defaultVideoDatas.size() > 0) {
            for (int i = 0; i < defaultVideoDatas.size(); i++) {
                if (isFileMissing(defaultVideoDatas.get(i))) {
                    didRemoves.add(defaultVideoDatas.get(i).getSequence());
                } else {
                    list.add(defaultVideoDatas.get(i));
                }
            }
        }
        // deleteDataBySequence deletes the missing entries and calls back into getDataLists. That nested
        // pass finds nothing more to remove, so it stops at the empty-list check, and the list
        // this pass returns is built before that removal.
        deleteDataBySequence(didRemoves);
        saveNanoDataFile();
        return list;
    }

    /**
     * 已保存完成但文件不存在时返回true
     */
    public boolean isFileMissing(NanoExamData nanoExamData) {
        File file = getInstance().nanoDir();
        file = new File(file, nanoExamData.getFile_path());
        if (!nanoExamData.isSaving()) {
            if (!file.exists()) return true;
        }
        return false;
    }

    /**
     * 保存为json文件
     */
    public boolean saveNanoDataFile() {
        mNanoExam.getDatas().clear();
        mNanoExam.addDatas(leftPhotoDatas);
        mNanoExam.addDatas(middlePhotoDatas);
        mNanoExam.addDatas(rightPhotoDatas);
        mNanoExam.addDatas(defaultPhotoDatas);
        mNanoExam.addDatas(leftVideoDatas);
        mNanoExam.addDatas(middleVideoDatas);
        mNanoExam.addDatas(rightVideoDatas);
        mNanoExam.addDatas(defaultVideoDatas);
        String examId = mNanoExam.getExamId();
        boolean saveSuccess = false;
        if (TextUtils.isEmpty(examId)) {
            LogUtil.e("initJsonData 上报错误数据");
            String examContent = JSON.toJSONString(mNanoExam);
            ExamEventLogger.reportExamFileError(DeviceSessionInfo.getExamId(), examContent);
        } else {
            File examFile = NanoFileUtils.getInstance().getExamNanoDir(examId);
            LogUtil.e("NanoDataUtils saveNanoDataFile examFile exists " + examFile.exists());
            mNanoExam.setScanDataPath(examFile.getPath());
            saveSuccess = NanoFileUtils.getInstance().saveJsonFile(mNanoExam, examId);
            if (!saveSuccess) {
                LogUtil.e("saveNanoDataFile saveJsonFile failed");
                ExamEventLogger.reportSaveDataLocalError(examId, "json保存失败", FileNameUtil.currentTime());
                ToastUtil.getInstance().show("数据保存本地失败，请结束当前扫查，并重新开始检查");
            }
        }
        return saveSuccess;
    }

    /**
     * Saves a default image for the left, right or middle mark, with the scale inside an AI block
     * for thyroid and a manual block otherwise; the record's top-level scale is 0.
     */
    public void addData(Bitmap bitmap, float mm_per_pixel, ScanMarkIdEnum lesionType) {
        if (bitmap == null) return;
        Bitmap copy = Bitmap.createBitmap(bitmap);
        String fileName = saveBitmap(copy);
        if (TextUtils.isEmpty(fileName)) {
            ToastUtil.getInstance().show("扫查图片保存失败，请重新保存哦～");
            return;
        }
        NanoExamData nanoExamData = new NanoExamData();
        NanoExamData data;
        if (DeviceSessionInfo.getPartId() == ProbePartIdEnum.THYROID.partId()) {
            NanoExamAI ai = new NanoExamAI();
            ai.setMm_per_pixel(mm_per_pixel);
            nanoExamData.setAi(ai);
            data = measurePhotoData(lesionType, ScanDataTypeEnum.defaultImg,
                    ScanFileTypeEnum.originalImg.getFileType(), fileName, ai, null, 0, "");
        } else {
            NanoExamManual manual = new NanoExamManual();
            manual.setMm_per_pixel(mm_per_pixel);
            nanoExamData.setManual(manual);
            data = measurePhotoData(lesionType, ScanDataTypeEnum.defaultImg,
                    ScanFileTypeEnum.originalImg.getFileType(), fileName, null, manual, 0, "");
        }
        if (lesionType == ScanMarkIdEnum.middle) {
            middlePhotoDatas.add(data);
        }
        if (lesionType == ScanMarkIdEnum.left) {
            leftPhotoDatas.add(data);
        }
        if (lesionType == ScanMarkIdEnum.right) {
            rightPhotoDatas.add(data);
        }
        EventBusUtil.post(new DataNumEvent());//发布扫查文件数量发生变化的通知
        saveNanoDataFile();
    }

    /**
     * Removes every record whose sequence is in the list from all eight lists, deleting its file,
     * then posts the count and video refresh events. It returns a fresh getDataLists, and a null
     * or empty input returns an empty list without touching anything.
     */
    public List<NanoExamData> deleteDataBySequence(List<Integer> sequences) {
        if (sequences == null || sequences.size() == 0) return new ArrayList<>();

        delSequenceDatas(middlePhotoDatas, sequences, false);
        delSequenceDatas(leftPhotoDatas, sequences, false);
        delSequenceDatas(rightPhotoDatas, sequences, false);
        delSequenceDatas(defaultPhotoDatas, sequences, false);

        delSequenceDatas(middleVideoDatas, sequences, true);
        delSequenceDatas(leftVideoDatas, sequences, true);
        delSequenceDatas(rightVideoDatas, sequences, true);
        delSequenceDatas(defaultVideoDatas, sequences, true);
        EventBusUtil.post(new DataNumEvent());//发布扫查文件数量发生变化的通知
        EventBusUtil.post(new VideoRefreshEvent());//刷新视频数量
        return getDataLists();
    }

    /**
     * Compares each record with every requested sequence; on a match the record leaves the list,
     * its file is deleted and the bottom buttons get a video or photo count event depending on
     * isVideo.
     */
    private void delSequenceDatas(List<NanoExamData> datas, List<Integer> sequences, boolean isVideo) {
        Iterator<NanoExamData> iterator = datas.iterator();
        while (iterator.hasNext()) {
            NanoExamData data = iterator.next();
            for (int j = 0; j < sequences.size(); j++) {
                if (data.getSequence() == sequences.get(j)) {
                    iterator.remove();
                    deleteScanFile(data.getFile_path());
                    if (isVideo) {
                        EventBusUtil.post(new BottomBtnsEvent(7));//发布扫查视频数量发生变化的通知
                    } else {
                        EventBusUtil.post(new BottomBtnsEvent(8));//发布扫查图片数量发生变化的通知
                    }
                }
            }
        }
    }

    /**
     * Writes the bitmap as a new .jpg in the exam directory and returns only the bare file name,
     * which is what records store as file path. An empty string signals a null bitmap or a failed
     * write.
     */
    public String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) return "";
        File file = nanoDir();
        String fileName = FileNameUtil.newFileName() + ".jpg";
        file = new File(file, fileName);
        String result = FileUtil.saveBitmap(file, bitmap);
        if (TextUtils.isEmpty(result)) {
            return "";
        } else {
            return fileName;
        }
    }

    /**
     * Deletes a file by its stored name under mNanoExam's exam id, not the session id.
     */
    public void deleteScanFile(String fileName) {
        NanoFileUtils.getInstance().deleteScanFile(mNanoExam.getExamId(), fileName);
    }

    /**
     * Drops the whole exam header, then clears the lists and counter; initJsonData calls this
     * before loading.
     */
    public void reset() {
        mNanoExam = new NanoExam();
        clearData();
    }


    /**
     * Adds a liver and gall video record flagged as saving, labelled through getDataFileName. It
     * replaces any earlier video of the same data type on that side and deletes its file. The flag
     * stays set until modifySavingType reports the write result.
     */
    public void addCourageVideoData(String filePath, float mm_per_pixel,
                               ScanMarkIdEnum lesionType, ScanDataTypeEnum dataType) {
        NanoExamData nanoExamData = new NanoExamData();
        if (TextUtils.isEmpty(filePath)) return;
        sequence += 1;
        nanoExamData.setFile_path(filePath);
        nanoExamData.setFile_type(ScanFileTypeEnum.originalVideo.getFileType());
        nanoExamData.setMmPerPixel(mm_per_pixel);
        nanoExamData.setDataType(dataType.value());
        nanoExamData.setSequence(sequence);
        nanoExamData.setMark_id(lesionType.value());
        nanoExamData.setDataTypeName(getDataFileName(nanoExamData));
        nanoExamData.setSaving(true);
        List<NanoExamData> nowVideoDatas = new ArrayList<>();
        if (lesionType == ScanMarkIdEnum.left) {
            nowVideoDatas = leftVideoDatas;
        } else if (lesionType == ScanMarkIdEnum.right) {
            nowVideoDatas = rightVideoDatas;
        } else if (lesionType == ScanMarkIdEnum.middle) {
            nowVideoDatas = middleVideoDatas;
        }
        //拿一类数据
        Iterator<NanoExamData> iterator = nowVideoDatas.iterator();
        while (iterator.hasNext()) {
            NanoExamData data = iterator.next();
            if (data.getDataType() == dataType.value()) {
                iterator.remove();
                //删除之前的视频
                deleteScanFile(data.getFile_path());
            }
        }
        nowVideoDatas.add(nanoExamData);
        EventBusUtil.post(new DataNumEvent());//发布扫查文件数量发生变化的通知
        saveNanoDataFile();
    }


    /**
     * Saves a still image of a given data type for the left, right or middle mark without
     * replacing earlier ones; as with addDefaultPhotoData, the sequence advances twice.
     */
    public void addCouragePicData(Bitmap bitmap, float mm_per_pixel,
                                      ScanMarkIdEnum lesionType, ScanDataTypeEnum dataType) {
        if (bitmap == null) {
            ToastUtil.getInstance().show("扫查图片不能为空，请重新保存哦～");
            return;
        }
        sequence++;
        Bitmap copy = Bitmap.createBitmap(bitmap);
        String fileName = saveBitmap(copy);
        if (TextUtils.isEmpty(fileName)) {
            ToastUtil.getInstance().show("扫查图片保存失败，请重新保存哦～");
            return;
        }
        NanoExamData nanoExamData = measurePhotoData(lesionType, dataType,
                ScanFileTypeEnum.originalImg.getFileType(), fileName, null, null, mm_per_pixel, "");
        if (lesionType == ScanMarkIdEnum.left) {
            leftPhotoDatas.add(nanoExamData);
        } else if (lesionType == ScanMarkIdEnum.right) {
            rightPhotoDatas.add(nanoExamData);
        } else if (lesionType == ScanMarkIdEnum.middle) {
            middlePhotoDatas.add(nanoExamData);
        }
        EventBusUtil.post(new DataNumEvent());//发布扫查文件数量发生变化的通知
        saveNanoDataFile();
    }

    /**
     * Always files the video in the middle list whatever lesionType is, while the record's mark id
     * still comes from lesionType. getMesentericDataIsComplete reads the middle list only.
     */
    public void addMesentericVideoData(String filePath, float mm_per_pixel,
                                       ScanMarkIdEnum lesionType, ScanDataTypeEnum dataType) {
        NanoExamData nanoExamData = new NanoExamData();
        if (TextUtils.isEmpty(filePath)) return;
        sequence += 1;
        nanoExamData.setFile_path(filePath);
        nanoExamData.setFile_type(ScanFileTypeEnum.originalVideo.getFileType());
        nanoExamData.setMmPerPixel(mm_per_pixel);
        nanoExamData.setDataType(dataType.value());
        nanoExamData.setSequence(sequence);
        nanoExamData.setMark_id(lesionType.value());
        nanoExamData.setDataTypeName(getDataFileName(nanoExamData));
        nanoExamData.setSaving(true);

        List<NanoExamData> nowVideoDatas = middleVideoDatas;

        //拿一类数据
        Iterator<NanoExamData> iterator = nowVideoDatas.iterator();
        while (iterator.hasNext()) {
            NanoExamData data = iterator.next();
            if (data.getDataType() == dataType.value()) {
                iterator.remove();
                //删除之前的视频
                deleteScanFile(data.getFile_path());
            }
        }

        nowVideoDatas.add(nanoExamData);
        EventBusUtil.post(new DataNumEvent());//发布扫查文件数量发生变化的通知
        saveNanoDataFile();
    }

    /**
     * Breast videos are kept for the left and right marks, with one video per data type per side.
     * A new recording of a position deletes the previous file.
     */
    public void addBreastVideoData(String filePath, float mm_per_pixel,
                                   ScanMarkIdEnum lesionType, ScanDataTypeEnum dataType) {
        NanoExamData nanoExamData = new NanoExamData();
        if (TextUtils.isEmpty(filePath)) return;
        sequence += 1;
        nanoExamData.setFile_path(filePath);
        nanoExamData.setFile_type(ScanFileTypeEnum.originalVideo.getFileType());
        nanoExamData.setMmPerPixel(mm_per_pixel);
        nanoExamData.setDataType(dataType.value());
        nanoExamData.setSequence(sequence);
        nanoExamData.setMark_id(lesionType.value());
        nanoExamData.setDataTypeName(getDataFileName(nanoExamData));
        nanoExamData.setSaving(true);
        List<NanoExamData> nowVideoDatas = new ArrayList<>();
        if (lesionType == ScanMarkIdEnum.left) {
            nowVideoDatas = leftVideoDatas;
        } else if (lesionType == ScanMarkIdEnum.right) {
            nowVideoDatas = rightVideoDatas;
        }

        //拿一类数据
        Iterator<NanoExamData> iterator = nowVideoDatas.iterator();
        while (iterator.hasNext()) {
            NanoExamData data = iterator.next();
            if (data.getDataType() == dataType.value()) {
                iterator.remove();
                //删除之前的视频
                deleteScanFile(data.getFile_path());
            }
        }

        nowVideoDatas.add(nanoExamData);
        EventBusUtil.post(new DataNumEvent());//发布扫查文件数量发生变化的通知
        saveNanoDataFile();
    }

    /**
     * Appends a default video without replacing earlier ones and without a display label; an empty
     * path adds nothing.
     */
    public void addDefaultVideoData(String filePath, float mm_per_pixel, ScanMarkIdEnum lesionType) {
        if (TextUtils.isEmpty(filePath)) return;
        NanoExamData nanoExamData = new NanoExamData();
        sequence += 1;
        nanoExamData.setFile_path(filePath);
        nanoExamData.setFile_type(ScanFileTypeEnum.originalVideo.getFileType());
        nanoExamData.setMmPerPixel(mm_per_pixel);
        nanoExamData.setSequence(sequence);
        nanoExamData.setSaving(true);
        nanoExamData.setMark_id(lesionType.value());
        nanoExamData.setDataType(ScanDataTypeEnum.defaultVideo.value());

        if (lesionType == ScanMarkIdEnum.left) {
            leftVideoDatas.add(nanoExamData);
        } else if (lesionType == ScanMarkIdEnum.right) {
            rightVideoDatas.add(nanoExamData);
        } else if (lesionType == ScanMarkIdEnum.middle) {
            middleVideoDatas.add(nanoExamData);
        } else {
            defaultVideoDatas.add(nanoExamData);
        }
        EventBusUtil.post(new DataNumEvent());//发布扫查文件数量发生变化的通知
        saveNanoDataFile();
    }

    /**
     * Wraps a single sequence so a failed video write goes through the normal removal path, which
     * deletes the file and posts refresh events.
     */
    private void videoSaveFailDelete(Integer sequence) {
        List<Integer> sequences = new ArrayList<>();
        sequences.add(sequence);
        deleteDataBySequence(sequences);
    }

    /**
     * 甲状腺视频
     */
    public void addThyroidVideoData(String filePath, float mm_per_pixel,
                                    ScanMarkIdEnum lesionType, ScanDataTypeEnum dataType) {
        NanoExamData nanoExamData = new NanoExamData();
        NanoExamAI ai = new NanoExamAI();
        if (TextUtils.isEmpty(filePath)) return;
        sequence += 1;
        nanoExamData.setFile_path(filePath);
        nanoExamData.setFile_type(ScanFileTypeEnum.originalVideo.getFileType());
        ai.setMm_per_pixel(mm_per_pixel);
        nanoExamData.setAi(ai);
        nanoExamData.setDataType(dataType.value());
        nanoExamData.setSequence(sequence);
        nanoExamData.setMark_id(lesionType.value());
        nanoExamData.setDataTypeName(getDataFileName(nanoExamData));
        nanoExamData.setSaving(true);
        //找到合适链表

        List<NanoExamData> nowVideoDatas = new ArrayList<>();
        if (lesionType == ScanMarkIdEnum.middle) {
            nowVideoDatas = middleVideoDatas;
        } else if (lesionType == ScanMarkIdEnum.left) {
            nowVideoDatas = leftVideoDatas;
        } else if (lesionType == ScanMarkIdEnum.right) {
            nowVideoDatas = rightVideoDatas;
        }
        //拿一类数据
        Iterator<NanoExamData> iterator = nowVideoDatas.iterator();
        while (iterator.hasNext()) {
            NanoExamData data = iterator.next();
            if (data.getDataType() == dataType.value()) {
                iterator.remove();
                //删除之前的视频
                deleteScanFile(data.getFile_path());
            }
        }
        nowVideoDatas.add(nanoExamData);
        EventBusUtil.post(new DataNumEvent());//发布扫查文件数量发生变化的通知
        saveNanoDataFile();
    }

    /**
     * 通用视频，按左右侧存放
     */
    public ScanDataTypeEnum addCommonVideoData(String filePath, ScanMarkIdEnum lesionType, ScanDataTypeEnum dataType, float mm_per_pixel) {
        if (TextUtils.isEmpty(filePath)) return null;
        NanoExamData nanoExamData = new NanoExamData();
        NanoExamManual manual = new NanoExamManual();
        sequence += 1;
        nanoExamData.setFile_path(filePath);
        nanoExamData.setFile_type(ScanFileTypeEnum.originalVideo.getFileType());
        nanoExamData.setMmPerPixel(mm_per_pixel);
        manual.setMm_per_pixel(mm_per_pixel);
        nanoExamData.setManual(manual);
        nanoExamData.setSequence(sequence);
        nanoExamData.setMark_id(lesionType.value());
        nanoExamData.setDataType(dataType.value());
        nanoExamData.setDataTypeName(getDataFileName(nanoExamData));
        nanoExamData.setSaving(true);

        List<NanoExamData> nowVideoDatas = new ArrayList<>();
        if (lesionType == ScanMarkIdEnum.left) {
            nowVideoDatas = leftVideoDatas;
        } else if (lesionType == ScanMarkIdEnum.right) {
            nowVideoDatas = rightVideoDatas;
        }
        //拿一类数据
        Iterator<NanoExamData> iterator = nowVideoDatas.iterator();
        while (iterator.hasNext()) {
            NanoExamData data = iterator.next();
            if (data.getDataType() == dataType.value()) {
                iterator.remove();
                //删除之前的视频
                deleteScanFile(data.getFile_path());
            }
        }
        nowVideoDatas.add(nanoExamData);
        EventBusUtil.post(new DataNumEvent());//发布扫查文件数量发生变化的通知
        saveNanoDataFile();
        return dataType;
    }

    /**
     * Called when a background video write finishes. Every video list is searched by exact file
     * path, and a video refresh event is posted afterwards even when no record matched.
     */
    public void modifySavingType(String fileName, boolean success) {
        LogUtil.e("*****刷新视频****：" + fileName);
        modifySavingType(leftVideoDatas, fileName, success);
        modifySavingType(middleVideoDatas, fileName, success);
        modifySavingType(rightVideoDatas, fileName, success);
        modifySavingType(defaultVideoDatas, fileName, success);
        EventBusUtil.post(new VideoRefreshEvent());//发布视频发生变化的通知
    }

    /**
     * On success the saving flag is cleared and the JSON rewritten. On failure the record and its
     * file are removed by sequence through videoSaveFailDelete.
     */
    private void modifySavingType(List<NanoExamData> datas, String fileName, boolean success) {
        for (NanoExamData data : datas) {
            LogUtil.e("*****刷新视频状态：" + data.getFile_path());
            if (data.getFile_path().equals(fileName)) {
                if (success) {
                    data.setSaving(false);
                    saveNanoDataFile();
                } else {
                    videoSaveFailDelete(data.getSequence());
                    return;
                }
            }
        }
    }

    /**
     * Captures the spectrum view as an image stored as spectrumImg with the evaluation file type.
     * Through replacePhoto it keeps only the latest one per side. It returns false when the view
     * is null or the image cannot be written.
     */
    public boolean addLinePWData(View lineView, ScanMarkIdEnum lesionType) {
        if (lineView == null) {
            ToastUtil.getInstance().show("图片保存失败");
            return false;
        }
        ScanDataTypeEnum dataType = ScanDataTypeEnum.spectrumImg;
        lineView.setDrawingCacheEnabled(true);
        lineView.buildDrawingCache();// 开启测量View缓存bitmap
        Bitmap cur_bitmap = Bitmap.createBitmap(lineView.getDrawingCache());
        lineView.destroyDrawingCache();//   释放测量View缓存
        lineView.setDrawingCacheEnabled(false);

        String fileName = saveBitmap(cur_bitmap);
        if (TextUtils.isEmpty(fileName)) {
            ToastUtil.getInstance().show("扫查图片保存失败，请重新保存哦～");
            return false;
        }
        NanoExamData data = measurePhotoData(lesionType, dataType,
                ScanFileTypeEnum.evaluationImg.getFileType(), fileName, null, null, 0, "");
        replacePhoto(lesionType, data);
        EventBusUtil.post(new DataNumEvent());//发布扫查文件数量发生变化的通知
        saveNanoDataFile();
        return true;
    }

    /**
     * Stores the unmarked IMT frame with its average thickness, then the marked view as
     * imtMeasurementCable, using imt_avg for both max and average. The marked image is linked to
     * the original by the returned base name.
     */
    public void addMyTechIMTData(Bitmap bitmap, View imtView, float mm_per_pixel,
                                 ScanMarkIdEnum lesionType, float imt_avg) {
        String fileName = addMeasureOriginal(bitmap, mm_per_pixel, lesionType, ScanDataTypeEnum.imtOriginal, imt_avg);
        if (TextUtils.isEmpty(fileName)) return;
        if (imtView != null) {
            //生成带标记的图片
            addMeasureViewToPic(imtView, lesionType, imt_avg, imt_avg, ScanDataTypeEnum.imtMeasurementCable,
                    ScanFileTypeEnum.originalImg.getFileType(), fileName);
        }
        EventBusUtil.post(new DataNumEvent());//发布扫查文件数量发生变化的通知
        saveNanoDataFile();
    }

    public NanoExam getNanoExam() {
        return mNanoExam;
    }

    /**
     * Chooses the image or video lists from the data type's save file type; any other file type
     * counts as not done.
     */
    public boolean getCommonDataTypeIsComplete(ScanMarkIdEnum lesionType, ScanDataTypeEnum dataType) {
        if (dataType.saveFileType() == SaveFileTypeEnum.img) {
            return getCommonImgDataTypeIsComplete(lesionType, dataType);
        } else if (dataType.saveFileType() == SaveFileTypeEnum.video) {
            return getCommonVideoDataTypeIsComplete(lesionType, dataType);
        }
        return false;
    }

    /**
     * Decides whether the exam has everything the product's part requires. Product id 0 always
     * gives false, and thyroid only needs five videos in total across all marks. Liver and gall
     * needs both lobes at 2 and the gall bladder at 1, and parts without a branch stay false.
     */
    public boolean getDataSaveComplete() {
        if (mNanoExam.getProductId() == 0) return false;
        boolean isComplete = false;
        ScanItemModules nowModule = ScanItemManager.getInstance().getScanItemModules(mNanoExam.getProductId());
        if (nowModule.getProbePartIdEnum() == ProbePartIdEnum.CAROTID) {
            if (getInstance().getJustCrossOrLongitPositionIsComplete(ScanMarkIdEnum.left) == 2
                    && getInstance().getJustCrossOrLongitPositionIsComplete(ScanMarkIdEnum.right) == 2) {
                isComplete = true;
            }
        } else if (nowModule.getProbePartIdEnum() == ProbePartIdEnum.THYROID) {
            if (getVideoDataCount() >= 5) {
                isComplete = true;
            }
        } else if (nowModule.getProbePartIdEnum() == ProbePartIdEnum.BREAST) {
            if (getInstance().getBreastDataIsComplete(ScanMarkIdEnum.left) >= 2
                    && getInstance().getBreastDataIsComplete(ScanMarkIdEnum.right) >= 2) {
                isComplete = true;
            }
        } else if (nowModule.getProbePartIdEnum() == ProbePartIdEnum.LIVERANDGALL) {
            if (getInstance().getCourageDataIsComplete(ScanMarkIdEnum.left) >= 2
                    && getInstance().getCourageDataIsComplete(ScanMarkIdEnum.right) >= 2
                    && getInstance().getCourageDataIsComplete(ScanMarkIdEnum.middle) >= 1) {
                isComplete = true;
            }
        } else if (nowModule.getProbePartIdEnum() == ProbePartIdEnum.MESENTERIC) {
            if (getInstance().getMesentericDataIsComplete() == 2) {
                isComplete = true;
            }
        } else if (nowModule.getProbePartIdEnum() == ProbePartIdEnum.TearGland || nowModule.getProbePartIdEnum() == ProbePartIdEnum.KIDNEY) {
            if (getInstance().getJustCrossOrLongitPositionIsComplete(ScanMarkIdEnum.left) == 2
                    && getInstance().getJustCrossOrLongitPositionIsComplete(ScanMarkIdEnum.right) == 2) {
                isComplete = true;
            }
        } else if (nowModule.getProbePartIdEnum() == ProbePartIdEnum.WOMB) {
            if (getInstance().getWombVideoDataIsComplete(ScanMarkIdEnum.left) == 2
                    && getInstance().getWombVideoDataIsComplete(ScanMarkIdEnum.right) == 2) {
                isComplete = true;
            }
        }
        return isComplete;
    }

    /**
     * Returns true when the photo list for the mark holds at least one record of the data type.
     * The default mark has no list here and always gives false.
     */
    public boolean getCommonImgDataTypeIsComplete(ScanMarkIdEnum lesionType, ScanDataTypeEnum dataType) {
        List<NanoExamData> nowPhotoDatas = new ArrayList<>();
        if (lesionType == ScanMarkIdEnum.middle) {
            nowPhotoDatas = middlePhotoDatas;
        } else if (lesionType == ScanMarkIdEnum.left) {
            nowPhotoDatas = leftPhotoDatas;
        } else if (lesionType == ScanMarkIdEnum.right) {
            nowPhotoDatas = rightPhotoDatas;
        }
        for (NanoExamData nanoExamData : nowPhotoDatas) {
            if (nanoExamData.getDataType() == dataType.value()) return true;
        }
        return false;
    }

    /**
     * Video counterpart of getCommonImgDataTypeIsComplete; a record still saving already counts as
     * present.
     */
    public boolean getCommonVideoDataTypeIsComplete(ScanMarkIdEnum lesionType, ScanDataTypeEnum dataType) {
        List<NanoExamData> nowVideoDatas = new ArrayList<>();
        if (lesionType == ScanMarkIdEnum.middle) {
            nowVideoDatas = middleVideoDatas;
        } else if (lesionType == ScanMarkIdEnum.left) {
            nowVideoDatas = leftVideoDatas;
        } else if (lesionType == ScanMarkIdEnum.right) {
            nowVideoDatas = rightVideoDatas;
        }
        for (NanoExamData nanoExamData : nowVideoDatas) {
            if (nanoExamData.getDataType() == dataType.value()) return true;
        }
        return false;
    }

    /**
     * Picks the display label for a video from the exam part, the mark and the data type, so
     * mNanoExam's part must be set first or the label stays empty. For left or right on the
     * crosscutting-based parts, any type other than crosscutting gets the longitudinal label, and
     * combinations without a case return an empty string.
     */
    private String getDataFileName(NanoExamData data) {
        String fileName = "";
        if (mNanoExam.getPart() == ProbePartIdEnum.CAROTID.partId() ||
                mNanoExam.getPart() == ProbePartIdEnum.THYROID.partId() ||
                mNanoExam.getPart() == ProbePartIdEnum.TearGland.partId()) {
            //甲状腺、颈动脉和泪腺
            if (data.getMark_id() == ScanMarkIdEnum.left.value()) {
                fileName = data.getDataType() == ScanDataTypeEnum.crosscuttingVideo.value() ? "左侧横切" : "左侧纵切";
            } else if (data.getMark_id() == ScanMarkIdEnum.right.value()) {
                fileName = data.getDataType() == ScanDataTypeEnum.crosscuttingVideo.value() ? "右侧横切" : "右侧纵切";

            } else if (data.getMark_id() == ScanMarkIdEnum.middle.value()) {
                fileName = "峡部";
            }
        } else if (mNanoExam.getPart() == ProbePartIdEnum.BREAST.partId()) {
            if (data.getMark_id() == ScanMarkIdEnum.left.value()) {
                if (data.getDataType() == ScanDataTypeEnum.lateralVideo.value()) {
                    fileName = "左侧最外侧";
                } else if (data.getDataType() == ScanDataTypeEnum.lateralNippleVideo.value()) {
                    fileName = "左侧乳头外侧";
                } else if (data.getDataType() == ScanDataTypeEnum.nippleVideo.value()) {
                    fileName = "左侧乳头";
                } else if (data.getDataType() == ScanDataTypeEnum.nippleInsideVideo.value()) {
                    fileName = "左侧乳头内侧";
                } else if (data.getDataType() == ScanDataTypeEnum.insideVideo.value()) {
                    fileName = "左侧最内侧";
                }
            } else if (data.getMark_id() == ScanMarkIdEnum.right.value()) {
                if (data.getDataType() == ScanDataTypeEnum.lateralVideo.value()) {
                    fileName = "右侧最外侧";
                } else if (data.getDataType() == ScanDataTypeEnum.lateralNippleVideo.value()) {
                    fileName = "右侧乳头外侧";
                } else if (data.getDataType() == ScanDataTypeEnum.nippleVideo.value()) {
                    fileName = "右侧乳头";
                } else if (data.getDataType() == ScanDataTypeEnum.nippleInsideVideo.value()) {
                    fileName = "右侧乳头内侧";
                } else if (data.getDataType() == ScanDataTypeEnum.insideVideo.value()) {
                    fileName = "右侧最内侧";
                }
            }
        } else if (mNanoExam.getPart() == ProbePartIdEnum.MESENTERIC.partId()) {
            if (data.getDataType() == ScanDataTypeEnum.umbilicalLeftVideo.value()) {
                fileName = "脐左侧纵";
            } else if (data.getDataType() == ScanDataTypeEnum.umbilicalPlaneVideo.value()) {
                fileName = "脐平面纵";
            } else if (data.getDataType() == ScanDataTypeEnum.umbilicalRightVideo.value()) {
                fileName = "脐右侧纵";
            } else if (data.getDataType() == ScanDataTypeEnum.umbilicalVideo.value()) {
                fileName = "脐上横";
            } else if (data.getDataType() == ScanDataTypeEnum.umbilicalBelowVideo.value()) {
                fileName = "脐下横";
            }
        } else if (mNanoExam.getPart() == ProbePartIdEnum.LIVERANDGALL.partId()) {
            if (data.getDataType() == ScanDataTypeEnum.crosscuttingVideo.value()) {
                fileName = "肝左叶横切";
            } else if (data.getDataType() == ScanDataTypeEnum.longitudinalVideo.value()) {
                fileName = "肝左叶纵切";
            } else if (data.getDataType() == ScanDataTypeEnum.alongCostalMarginVideo.value()) {
                fileName = "肝右叶沿肋缘";
            } else if (data.getDataType() == ScanDataTypeEnum.intercostalVideo.value()) {
                fileName = "肝右叶肋间";
            } else if (data.getDataType() == ScanDataTypeEnum.gallLongitudinalVideo.value()) {
                fileName = "胆囊";
            }
        } else if (mNanoExam.getPart() == ProbePartIdEnum.KIDNEY.partId()) {
            if (data.getMark_id() == ScanMarkIdEnum.left.value()) {
                fileName = data.getDataType() == ScanDataTypeEnum.crosscuttingVideo.value() ? "左肾横切" : "左肾纵切";
            } else if (data.getMark_id() == ScanMarkIdEnum.right.value()) {
                fileName = data.getDataType() == ScanDataTypeEnum.crosscuttingVideo.value() ? "右肾横切" : "右肾纵切";

            }
        } else if (mNanoExam.getPart() == ProbePartIdEnum.WOMB.partId()) {
            if (data.getMark_id() == ScanMarkIdEnum.left.value()) {
                fileName = data.getDataType() == ScanDataTypeEnum.crosscuttingVideo.value() ? "子宫横切"
                        : "子宫纵切";
            } else if (data.getMark_id() == ScanMarkIdEnum.right.value()) {
                if (data.getDataType() == ScanDataTypeEnum.rightOvary.value()) {
                    fileName = "右侧卵巢";
                } else if (data.getDataType() == ScanDataTypeEnum.leftOvary.value()) {
                    fileName = "左侧卵巢";
                }
            }
        }
        return fileName;
    }

}
