/*
 * Serializable record of one captured file in an exam. It holds file instances and a path, type
 * codes and a type name, a mark id and a sequence, an optional NanoExamAI result, optional
 * NanoExamManual values, a scale, and uploaded and saving flags. NanoExam counts items whose
 * hasUploaded is true to report progress, and compareTo orders items by their AI save score.
 */
package com.calnero.basemodule.module.nanomodel;

import java.io.Serializable;

public class NanoExamData implements Serializable, Comparable<NanoExamData> {
    private String file_instance;
    private String origin_file_instance;
    private String file_path;
    private int file_type;
    private int dataType;
    private String dataTypeName;
    private int mark_id;
    private int sequence;
    private NanoExamAI ai;
    private NanoExamManual manual;
    /**
     * A scale separate from NanoExamAI.mm_per_pixel and NanoExamManual.mm_per_pixel; nothing here
     * reconciles them.
     */
    private float mmPerPixel;
    /**
     * NanoExam.getProgress counts only items where this is true, so setting it is what advances an
     * exam's progress.
     */
    private boolean hasUploaded = false;
    /**
     * Only stored and read here; nothing in this class ties it to hasUploaded.
     */
    private boolean isSaving;

    public NanoExamAI getAi() {
        return ai;
    }

    public int getDataType() {
        return dataType;
    }

    public String getDataTypeName() {
        return dataTypeName;
    }

    public String getFile_instance() {
        return file_instance;
    }

    public String getFile_path() {
        return file_path;
    }

    public int getFile_type() {
        return file_type;
    }

    public NanoExamManual getManual() {
        return manual;
    }

    public int getMark_id() {
        return mark_id;
    }

    public float getMmPerPixel() {
        return mmPerPixel;
    }

    public String getOrigin_file_instance() {
        return origin_file_instance;
    }

    public int getSequence() {
        return sequence;
    }

    /**
     * Reads the upload flag under a name without the is/get prefix, which bean-style tools may not
     * treat as a property getter.
     */
    public boolean hasUploaded() {
        return hasUploaded;
    }

    public boolean isSaving() {
        return isSaving;
    }

    public void setAi(NanoExamAI ai) {
        this.ai = ai;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setDataTypeName(String dataTypeName) {
        this.dataTypeName = dataTypeName;
    }

    public void setFile_instance(String file_instance) {
        this.file_instance = file_instance;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public void setHasUploaded(boolean hasUploaded) {
        this.hasUploaded = hasUploaded;
    }

    public void setManual(NanoExamManual manual) {
        this.manual = manual;
    }

    public void setMark_id(int mark_id) {
        this.mark_id = mark_id;
    }

    public void setMmPerPixel(float mmPerPixel) {
        this.mmPerPixel = mmPerPixel;
    }

    public void setOrigin_file_instance(String origin_file_instance) {
        this.origin_file_instance = origin_file_instance;
    }

    public void setSaving(boolean saving) {
        isSaving = saving;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public int compareTo(NanoExamData o) {
        // Computes other minus this after scaling by 1000 and truncating. For example, if this is
        // 0.5 and other is 0.75, the result is 750 - 500 = 250, so this sorts after other.
        NanoExamAI otherAi = o.getAi();
        NanoExamAI thisAi = this.getAi();
        // Items without an AI result sort after those with one, instead of throwing.
        if (otherAi == null || thisAi == null) {
            return (thisAi == null ? 1 : 0) - (otherAi == null ? 1 : 0);
        } else {
            // 按 ToSaveScore 从高到低排序
            return (int) (otherAi.getToSaveScore() * 1000) - (int) (thisAi.getToSaveScore() * 1000);
        }
    }
}
