package com.calnero.platform.utlis;

import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.module.nanomodel.NanoExam;
import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.baseprobe.ProbeModelEnum;
import com.calnero.platform.interfaces.ScanInfoCallback;
import com.calnero.platform.ui.dialog.webpreset_setting.bean.ScanItemModules;
import com.calnero.platform.utlis.sputils.UserInfoSP;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import session.ScanItemManager;

import app.utils.FileUtil;
import app.utils.LogUtil;

/**
 * getInstance builds the single instance on its first call and returns that same object
 * afterwards. The class itself holds no other state.
 */
public class LocalExamUtil {
    private static LocalExamUtil instance;

    public static LocalExamUtil getInstance() {
        if (instance == null) {
            instance = new LocalExamUtil();
        }
        return instance;
    }

    /**
     * Walks each subdirectory of the given folder and loads every .json file in it. It keeps the
     * exams that have ended (endExamTime != 0) and have patient info, and sets each one's
     * scanDataPath to the subdirectory that holds it. An empty or unlistable folder gives an empty
     * list, never null.
     */
    private List<NanoExam> getDoctorScanData(File file) {
        List<NanoExam> needUploadExamList = new ArrayList<>();
        File[] fileList = file.listFiles();
        if (fileList == null || fileList.length == 0) {
            return needUploadExamList;
        }
        for (File file1 : fileList) {
            File[] files = file1.listFiles();
            // A plain file or an empty directory returns null or no entries from listFiles. Such
            // an entry is skipped, and the walk goes on with its siblings.
            if (files == null || files.length <= 0) {
                continue;
            } else {
                for (File f : files) {
                    if (!f.getName().endsWith(".json")) {
                        continue;
                    }
                    NanoExam nanoExam = NanoFileUtils.getInstance().loadExam(f);
                    // For example, an exam with endExamTime 0 is still open and is left out. So is
                    // a finished exam whose patientInfo is null; findExamMissingPatientInfo picks that
                    // one up instead.
                    if (nanoExam != null && nanoExam.getEndExamTime() != 0 && nanoExam.getPatientInfo() != null) {
                        nanoExam.setScanDataPath(file1.getPath());
                        needUploadExamList.add(nanoExam);
                    }
                }
            }
        }
        return needUploadExamList;
    }


    /**
     * Resolves the scan item of a resumable exam and reports it through the callback. The callback
     * runs on the IO handler's thread, not on the caller's thread. isNew is true only when
     * findUnfinishedExam finds nothing, and in that case scanItem is passed as null.
     */
    public void getScanInfo(ScanInfoCallback callback) {
        BaseApp.getInstance().getIoHandler().post(() -> {
            ProbeModelEnum probeModelEnum = BaseProbeUtils.getProbeModelType();
            NanoExam nanoExam = findUnfinishedExam(probeModelEnum);
            boolean isNew = false;
            ScanItemModules scanItem = null;
            if (nanoExam != null) {
                // The product id takes priority when it is positive. For example, productId 0
                // falls back to a lookup by part, while productId 5 looks up product 5 and ignores
                // part.
                if (nanoExam.getProductId() <= 0) {
                    scanItem = ScanItemManager.getInstance().getScanItemByPart(nanoExam.getPart());
                } else {
                    scanItem = ScanItemManager.getInstance().getScanItemByProductId(nanoExam.getProductId());
                }
            } else {
                isNew = true;
            }
            callback.scanInfo(scanItem, isNew);
        });
    }

    /**
     * 清理 nano 目录下没有 json 文件的目录
     */
    public void clearEmptyDir() {
        BaseApp.getInstance().getIoHandler().post(() -> {
            File rootDir = NanoFileUtils.getInstance().getNanoRootDir();
            File[] files = rootDir.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (File file : files) {
                File[] fileList = file.listFiles();
                if (fileList == null || fileList.length == 0) {
                    FileUtil.deleteFile(file, true);
                    continue;
                }
                for (File data : fileList) {
                    File[] dataFileList = data.listFiles();
                    if (dataFileList == null || dataFileList.length == 0) {
                        FileUtil.deleteFile(data, true);
                        continue;
                    }
                    // The search stops at the first .json name. For example, a directory holding
                    // a.png and b.json is kept, and one holding only a.png is deleted.
                    boolean isJson = false;
                    for (File dataFile : dataFileList) {
                        if (!dataFile.getName().endsWith(".json")) {
                            continue;
                        }
                        isJson = true;
                        break;
                    }
                    if (!isJson) {
                        FileUtil.deleteFile(data, true);
                    }
                }
            }
            LogUtil.log("clearEmptyDir end");
        });
    }

    /**
     * 在nano目录下查找是否有未结束的检查
     *
     * @return 有未结束检查则不为null
     */
    public NanoExam findUnfinishedExam(ProbeModelEnum probeModelEnum) {
        File rootDir = NanoFileUtils.getInstance().getNanoRootDir();
        File[] files = rootDir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        for (File file : files) {
            if (!file.getName().equals(UserInfoSP.getInstance().getDoctorCode())) {
                continue;
            }
            File[] fileList = file.listFiles();
            if (fileList == null || fileList.length == 0) {
                // Folder names within one directory are unique, so at most one folder matches.
                // Leaving the loop here therefore ends the search with null.
                break;
            }
            for (File data : fileList) {
                File[] dataFileList = data.listFiles();
                if (dataFileList == null || dataFileList.length == 0) {
                    // An exam directory with no entries is skipped, and the scan goes on with the
                    // directories listed after it.
                    continue;
                }
                for (File dataFile : dataFileList) {
                    if (!dataFile.getName().endsWith(".json")) {
                        continue;
                    }
                    NanoExam nanoExam = NanoFileUtils.getInstance().loadExam(dataFile);
                    if (nanoExam != null && nanoExam.getEndExamTime() == 0
                            && nanoExam.getDatas() != null
                            && nanoExam.getDatas().size() > 0) {
                        // For example, an exam with device_type 2 is returned only when
                        // probeModelEnum.value() is 2, or when the probe model is UnKnow.
                        if (nanoExam.getDevice_type() == probeModelEnum.value() ||
                                probeModelEnum == ProbeModelEnum.UnKnow) {
                            return nanoExam;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks in the current doctor's folder for finished exams (endExamTime != 0) that have no
     * patient info. Each match overwrites the previous one, so the method returns the last match
     * in listing order, with scanDataPath set to its directory.
     */
    public NanoExam findExamMissingPatientInfo() {
        File rootDir = NanoFileUtils.getInstance().getNanoRootDir();
        File[] files = rootDir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        NanoExam fillNanoExam = null;
        for (File file : files) {
            if (!file.getName().equals(UserInfoSP.getInstance().getDoctorCode())) {
                continue;
            }
            File[] fileList = file.listFiles();
            if (fileList == null || fileList.length == 0) {
                break;
            }
            for (File data : fileList) {
                File[] dataFileList = data.listFiles();
                if (dataFileList == null || dataFileList.length == 0) {
                    // An exam directory with no entries is skipped, which keeps any match already
                    // found in earlier directories.
                    continue;
                }
                for (File dataFile : dataFileList) {
                    if (!dataFile.getName().endsWith(".json")) {
                        continue;
                    }
                    NanoExam nanoExam = NanoFileUtils.getInstance().loadExam(dataFile);
                    if (nanoExam == null) {
                        continue;
                    }
                    if (nanoExam.getEndExamTime() != 0 && nanoExam.getPatientInfo() == null) {
                        nanoExam.setScanDataPath(data.getPath());
                        fillNanoExam = nanoExam;
                    }
                }
            }
        }
        return fillNanoExam;
    }

    /**
     * Gathers uploadable exams from the current doctor's folder and from every folder whose name
     * starts with "SD", all through getDoctorScanData. The result is a combined list that may be
     * empty but is never null.
     */
    public List<NanoExam> findExamsToUpload() {
        List<NanoExam> needUploadExamList = new ArrayList<>();
        File rootDir = NanoFileUtils.getInstance().getNanoRootDir();
        File[] files = rootDir.listFiles();
        if (files == null || files.length == 0) {
            return needUploadExamList;
        }
        for (File file : files) {
            if (file.getName().equals(UserInfoSP.getInstance().getDoctorCode())) {
                needUploadExamList.addAll(getDoctorScanData(file));
            } else if (file.getName().startsWith("SD")) {
                needUploadExamList.addAll(getDoctorScanData(file));
            }
        }
        return needUploadExamList;
    }

    /**
     * Uses the same filter as getDoctorScanData but limits it to the current doctor's folder. A
     * missing or empty folder gives an empty list.
     */
    public List<NanoExam> findOwnExamsToUpload() {
        List<NanoExam> needUploadExamList = new ArrayList<>();
        File rootDir = NanoFileUtils.getInstance().getNanoRootDir();
        File[] files = rootDir.listFiles();
        if (files == null || files.length == 0) {
            return needUploadExamList;
        }
        for (File file : files) {
            if (file.getName().equals(UserInfoSP.getInstance().getDoctorCode())) {
                File[] fileList = file.listFiles();
                if (fileList == null || fileList.length == 0) {
                    break;
                }
                for (File data : fileList) {
                    File[] dataFileList = data.listFiles();
                    if (dataFileList == null || dataFileList.length <= 0) {
                        continue;
                    }
                    for (File dataFile : dataFileList) {
                        if (!dataFile.getName().endsWith(".json")) {
                            continue;
                        }
                        NanoExam nanoExam = NanoFileUtils.getInstance().loadExam(dataFile);
                        if (nanoExam != null && nanoExam.getEndExamTime() != 0 && nanoExam.getPatientInfo() != null) {
                            nanoExam.setScanDataPath(data.getPath());
                            needUploadExamList.add(nanoExam);
                        }
                    }
                }
            }
        }
        return needUploadExamList;
    }

}
