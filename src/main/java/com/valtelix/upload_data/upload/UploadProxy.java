/*
 * A process-wide singleton that forwards every IUploadManager call to a manager supplied through
 * init(). Until init() runs, commands are ignored and queries fall back to null, false or an empty
 * LiveData, so callers need not check for a manager. It also turns NanoExam records into
 * UploadMessages keyed by exam id, with the scan data path as the file, and holds a shared error
 * text.
 */
package com.valtelix.upload_data.upload;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.calnero.basemodule.module.nanomodel.NanoExam;

import java.util.List;

public class UploadProxy implements IUploadManager {
    /**
     * 私有构造方法
     */
    private UploadProxy() {
    }
    public static UploadProxy getInstance() {
        // The holder class is initialised on first access, which the JVM does once and
        // thread-safely, so the instance is created lazily without explicit locking.
        return UploadProxy.UploadProxyHolder.mUploadProxy;
    }

    /**
     * A null list or missing manager adds nothing; each exam becomes one message with no state
     * set.
     */
    public void addAll(List<NanoExam> zipExams) {
        if (zipExams != null && mIUploadManager != null) {
            for (NanoExam zipExam : zipExams) {
                UploadMessage uploadMessage = new UploadMessage.Builder()
                        .id(zipExam.getExamId())
                        .exam(zipExam)
                        .filePath(zipExam.getScanDataPath())
                        .build();
                mIUploadManager.addUpload(uploadMessage);
            }
        }
    }
    /**
     * 定义一个静态内部类
     */
    public static class UploadProxyHolder {
        public static UploadProxy mUploadProxy = new UploadProxy();
    }

    /**
     * 默认错误提示
     */
    public static final String DEFAULT_ERROR = "网络较差，请切换至最佳网络~";
    /**
     * Static and mutable, so any code can replace the text shared by all users; it starts as
     * DEFAULT_ERROR.
     */
    public static String errorReason = DEFAULT_ERROR;


    private IUploadManager mIUploadManager;

    /**
     * Calling this again replaces the manager, and later calls go to the new one.
     */
    public void init(IUploadManager uploadManager) {
        mIUploadManager = uploadManager;
    }

    @Override
    public void addUpload(UploadMessage message) {
        if (mIUploadManager != null) {
            mIUploadManager.addUpload(message);
        }
    }

    @Override
    public void clear() {
        if (mIUploadManager != null) {
            mIUploadManager.clear();
        }
    }

    @Override
    public List<UploadMessage> getUploadTask() {
        // Returns null, not an empty list, when no manager is set.
        return mIUploadManager != null ? mIUploadManager.getUploadTask() : null;
    }

    @Override
    public LiveData<UploadMessage> getObserver() {
        if (mIUploadManager != null) {
            return mIUploadManager.getObserver();
        }
        // This fresh MutableLiveData is linked to nothing and gets no value from here, so its
        // observers see no updates.
        return new MutableLiveData<>();
    }
    public void pauseAll() {
        if (mIUploadManager != null) {
            mIUploadManager.pauseAll();
        }
    }
    public void pause(String id) {
        if (mIUploadManager != null) {
            mIUploadManager.pause(id);
        }
    }
    @Override
    public boolean isAllPaused() {
        return mIUploadManager != null && mIUploadManager.isAllPaused();
    }

    @Override
    public boolean isPaused(String id) {
        return mIUploadManager != null && mIUploadManager.isPaused(id);
    }

    /**
     * 恢复所有任务
     */
    @Override
    public void resumeAll() {
        if (mIUploadManager != null) {
            mIUploadManager.resumeAll();
        }
    }
    public void resume(String id) {
        if (mIUploadManager != null) {
            mIUploadManager.resume(id);
        }
    }

    /**
     * Same mapping as addAll for a single exam; the exam is dereferenced, so it must not be null.
     */
    public void addUpload(NanoExam zipExam) {
        if (mIUploadManager != null) {
            UploadMessage uploadMessage = new UploadMessage.Builder()
                    .exam(zipExam)
                    .id(zipExam.getExamId())
                    .filePath(zipExam.getScanDataPath())
                    .build();
            mIUploadManager.addUpload(uploadMessage);
        }
    }


}
