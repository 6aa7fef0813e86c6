/*
 * One recorded item of an exam sent for AI analysis: its data type, its file path (relative to the
 * exam folder, as uploaded) and the id of the mark it was taken under.
 */
package com.calnero.basemodule.module;

public class VideoAiModule {

    private int data_type;
    private String file_path;
    private int mark_id;

    public VideoAiModule(int dataType, String filePath, int markId) {
        this.data_type = dataType;
        this.file_path = filePath;
        this.mark_id = markId;
    }

    public int getDataType() {
        return data_type;
    }

    public String getFile_path() {
        return file_path;
    }

    public int getMark_id() {
        return mark_id;
    }
}
