/*
 * Contract for an upload queue of UploadMessage tasks. Tasks can be added, cleared, listed, and
 * paused or resumed either all together or by id, and progress and results are pushed to observers
 * through a LiveData.
 */
package com.valtelix.upload_data.upload;

import androidx.annotation.Keep;
import androidx.lifecycle.LiveData;

import java.util.List;

@Keep
public interface  IUploadManager {
    /**
     * 添加上传任务
     */
    void addUpload(UploadMessage message);

    /**
     * 清除上传任务
     */
    void clear();
    /**
     * 获取数据
     */
    LiveData<UploadMessage> getObserver();
    /**
     * 获取上传任务列表
     */
    List<UploadMessage> getUploadTask();
    /**
     * 暂停所有的上传任务
     */
    void pauseAll();
    /**
     * 暂停单个ID任务
     */
    void pause(String id);
    /**
     * 判断全部暂停标志
     *
     * */
    boolean isAllPaused();
    /**
     * 判断是否暂停状态中
     */
    boolean isPaused(String id);

    /**
     * 恢复所有的暂停任务
     */
    void resumeAll();
    /**
     * 恢复某一个暂停任务
     */
    void resume(String id);
}
