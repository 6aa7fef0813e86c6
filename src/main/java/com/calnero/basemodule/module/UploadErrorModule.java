/*
 * Mutable record that ties an exam to an upload flag and an error message. The exam is held both
 * as a NanoExam and as an examId string.
 */
package com.calnero.basemodule.module;

import com.calnero.basemodule.module.nanomodel.NanoExam;

public class UploadErrorModule {

    private NanoExam nanoExam;
    private boolean isUpload;
    private String errorMsg;
    /**
     * Kept apart from nanoExam; nothing here keeps the two ids in sync.
     */
    private String examId;

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getExamId() {
        return examId;
    }

    public NanoExam getNanoExam() {
        return nanoExam;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public void setNanoExam(NanoExam nanoExam) {
        this.nanoExam = nanoExam;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }
}
