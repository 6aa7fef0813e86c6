/*
 * Reply of the video AI analysis (/v1/check/ai_deduce, /v1/check/deduce_info): the exam id and
 * whether the analysis found the recording usable (checked). Callers treat a null reply as not
 * checked.
 */
package com.calnero.basemodule.module;

import com.google.gson.annotations.SerializedName;

public class VideoAiResultParentModule {

    private String exam_id;

    @SerializedName("is_checked")
    private boolean checked;

    public String getExamId() {
        return exam_id;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
