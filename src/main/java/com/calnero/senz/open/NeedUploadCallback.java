/*
 * Declares a callback that receives the number of data items awaiting upload.
 */
package com.calnero.senz.open;

public interface NeedUploadCallback {

    /**
     * 上传数据个数回调
     */
    void uploadData(int count);

}
