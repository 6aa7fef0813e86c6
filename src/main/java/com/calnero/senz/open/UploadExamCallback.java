/*
 * Delivers a state code and exam; getContinueExam always passes 0.
 */
package com.calnero.senz.open;

import com.calnero.basemodule.module.nanomodel.NanoExam;

/**
 * 继续扫查接口回调
 */
public interface UploadExamCallback {
    void uploadExamData(int state, NanoExam exa);
}
