/*
 * Saves the frames in which the fetus detector found a fetus, for FetusPicUploadService to upload
 * later. Images go to <private path><mFetusDir>/<doctor code>/<exam id>/<time>.jpg, the folder the
 * upload service walks, and the exam gets a FetusInfoBean row (with the current product id) the
 * first time one of its images is saved, since the service uploads only the exams that have a row.
 */
package com.calnero.platform.utlis;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.calnero.basemodule.BaseApp;
import com.calnero.basemodule.db.entity.FetusInfoBean;
import com.calnero.basemodule.utils.AppUtils;
import com.calnero.platform.utlis.sputils.UserInfoSP;

import java.io.File;

import app.utils.FileUtil;
import app.utils.LogUtil;
import dao.FetusInfoManager;
import dao.FetusManagerSingleton;
import session.DeviceSessionInfo;

public class FetusImgDealUtil {
    /** Folder under the app's private path; callers append it to that path directly. */
    public static String mFetusDir = File.separator + "FetusImg";

    /** The folder of the current exam's fetus images, or null while no exam is open. */
    public File getExamDir() {
        String examId = DeviceSessionInfo.getExamId();
        if (TextUtils.isEmpty(examId)) {
            return null;
        }
        String dir = AppUtils.privatePath(BaseApp.getInstance()) + mFetusDir + File.separator
                + UserInfoSP.getInstance().getDoctorCode() + File.separator + examId;
        return new File(dir);
    }

    /** Writes the frame as JPEG into the current exam's folder; returns its path, or "". */
    public synchronized String saveFetusImg(Bitmap bitmap) {
        File dir = getExamDir();
        if (dir == null || bitmap == null) {
            return "";
        }
        String path = FileUtil.saveBitmap(new File(dir, System.currentTimeMillis() + ".jpg"), bitmap);
        if (!TextUtils.isEmpty(path)) {
            ensureRecord(DeviceSessionInfo.getExamId());
        }
        return path;
    }

    private void ensureRecord(String examId) {
        try {
            FetusInfoManager manager = FetusManagerSingleton.Companion.getInstance().getOrCreateManager();
            if (manager.findByExamId(examId) == null) {
                manager.insert(new FetusInfoBean(null, examId, DeviceSessionInfo.getProductId(), null));
            }
        } catch (Exception e) {
            LogUtil.e("FetusImgDealUtil record failed: " + e.getMessage());
        }
    }
}
