/*
 * A mutable upload task record that is reused through a static pool instead of being allocated
 * each time. obtain() pops a pooled instance under LOCK or creates one, the Builder fills every
 * field on that instance, and recycle() resets it and pushes it back. A message must therefore not
 * be used after recycle(). The file to upload comes either from filePath or from the attached
 * NanoExam's scan data path.
 */
package com.valtelix.upload_data.upload;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.calnero.basemodule.module.nanomodel.NanoExam;

import java.util.Stack;

@Keep
public class UploadMessage  {
    /**
     * 上传ID
     */
    public String id;
    /**
     * 重试次数
     */
    public int retryCount;
    /**
     * 文件路径
     */
    public String filePath;
    public UploadConstant.UploadResult mUploadResult;
    public String errorMsg;
    /**
     * 状态
     */
    public State state = State.IDLE;
    /**
     * 检查数据
     */
    public NanoExam mNanoExam;
    /**
     * 文件进度更新
     */
    public int progress = 0;
    /**
     * 获取文件路径
     */
    public String getPath(){
        // filePath wins when non-empty; otherwise the exam's scan data path is used, and an empty
        // string is returned when neither is set.
        if(!TextUtils.isEmpty(filePath)){
            return filePath;
        }
        if(mNanoExam!=null){
            return mNanoExam.getScanDataPath();
        }
        return "";
    }
    /**
     * 重置并放回对象池
     */
    public void recycle(){
        // mNanoExam is not cleared here; build() overwrites it, but an instance taken straight
        // from obtain() may still hold the previous exam.
        retryCount = 0;
        progress = 0;
        filePath = null;
        id = null;
        mUploadResult = null;
        errorMsg = null;
        state =  State.IDLE;
        mUploadMessagePool.add(this);
    }
    @Override
    public String toString() {
        // hashCode is not overridden here, so the prefix tells one pooled instance from another
        // when the same object is logged across reuses.
        return hashCode()+" >> UploadMessage{" +
                "id='" + id + '\'' +
                ", retryCount=" + retryCount +
                ", filePath='" + filePath + '\'' +
                ", mUploadResult=" + mUploadResult +
                ", errorMsg='" + errorMsg + '\'' +
                ", state=" + state +
                ", mNanoExam=" + mNanoExam +
                ", progress=" + progress +
                '}';
    }
    /**
     * 是否有效信息
     */
    public boolean validMsg(){
        // Valid when either filePath or the exam's scan data path is non-empty, which are the same
        // sources getPath reads.
        if(TextUtils.isEmpty(filePath)){
            if(mNanoExam != null && !TextUtils.isEmpty(mNanoExam.getScanDataPath())){
                return true;
            }
            return !TextUtils.isEmpty(filePath);
        }
        return true;
    }
    /**
     * A zero-length array used as the monitor for pool creation and pops in obtain().
     */
    private static byte[] LOCK = new byte[0];

    private static Stack<UploadMessage> mUploadMessagePool;

    private UploadMessage() {
    }
    public static UploadMessage obtain() {
        synchronized (LOCK) {
            // Created on the first obtain(). Since the constructor is private and the Builder also
            // goes through obtain(), the pool exists before any instance can be recycled.
            if (mUploadMessagePool == null) {
                mUploadMessagePool = new Stack<>();
            }
            if (mUploadMessagePool.size() > 0) {
                return mUploadMessagePool.pop();
            }
        }
        return new UploadMessage();
    }
    /**
     * 状态枚举
     */
    public enum State {
        IDLE,  // 空闲
        UPLOADING,    //上传中
        PAUSE,    //暂停
        UPLOADED,       //上传完成
        ERROR,   //错误
        RETRY  //重试
    }
    /**
     * Builder构造器
     */
    public static class Builder {
        private String id;
        private String filePath;
        private NanoExam mNanoExam;
        private UploadConstant.UploadResult result;
        private int progress = 0;
        private String errorMsg;
        private State mState;
        public Builder id(String id) {
            this.id = id;
            return this;
        }
        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }
        public Builder result(UploadConstant.UploadResult result) {
            this.result = result;
            return this;
        }
        public Builder state(State state) {
            mState = state;
            return this;
        }
        public Builder error(String error) {
            errorMsg = error;
            return this;
        }
        public Builder exam(NanoExam exam) {
            mNanoExam = exam;
            return this;
        }

        public Builder progress(int progress) {
            this.progress = progress;
            return this;
        }
        public UploadMessage build() {
            UploadMessage message = UploadMessage.obtain();
            message.id = id;
            message.filePath = filePath;
            message.mUploadResult = result;
            // State is copied as is, so a builder whose state() was never called produces a null
            // state rather than the IDLE default.
            message.state = mState;
            message.errorMsg = errorMsg;
            message.mNanoExam = mNanoExam;
            message.progress = progress;
            return message;
        }
    }
}
