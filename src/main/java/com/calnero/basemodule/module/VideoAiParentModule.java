/*
 * Body of POST /v1/check/ai_deduce: the exam id, the scanned part and the recorded items that the
 * server should analyse.
 */
package com.calnero.basemodule.module;

import java.util.List;

public class VideoAiParentModule {

    private String exam_id;
    private int part;
    private List<VideoAiModule> datas;

    public VideoAiParentModule(String examId, int part, List<VideoAiModule> datas) {
        this.exam_id = examId;
        this.part = part;
        this.datas = datas;
    }

    public String getExamId() {
        return exam_id;
    }

    public int getPart() {
        return part;
    }

    public List<VideoAiModule> getDatas() {
        return datas;
    }
}
