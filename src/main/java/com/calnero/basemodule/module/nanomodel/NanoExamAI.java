/*
 * Serializable per-image AI result: an ID, a quality value, a Spot code, a save score, a list of
 * NanoExamNodule entries and an mm_per_pixel scale. Instances are ordered by save score through
 * compareTo.
 */
package com.calnero.basemodule.module.nanomodel;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class NanoExamAI implements Serializable, JsonObj, Comparable<NanoExamAI> {

    private int ID;
    private float Quality;
    private int Spot;
    private float ToSaveScore;
    private List<NanoExamNodule> Nodules;
    private float mm_per_pixel;
    @Expose(serialize = false, deserialize = false)
    public float riskScore;

    public int getID() {
        return ID;
    }

    public float getMm_per_pixel() {
        return mm_per_pixel;
    }

    public List<NanoExamNodule> getNodules() {
        return Nodules;
    }

    public float getQuality() {
        return Quality;
    }

    public int getSpot() {
        return Spot;
    }

    public float getToSaveScore() {
        return ToSaveScore;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setMm_per_pixel(float mm_per_pixel) {
        this.mm_per_pixel = mm_per_pixel;
    }

    public void setNodules(List<NanoExamNodule> nodules) {
        Nodules = nodules;
    }

    public void setQuality(float quality) {
        Quality = quality;
    }

    public void setSpot(int spot) {
        Spot = spot;
    }

    public void setToSaveScore(float toSaveScore) {
        ToSaveScore = toSaveScore;
    }

    @Override
    public int compareTo(NanoExamAI o) {
        // Sorts ascending by ToSaveScore after scaling by 1000 and truncating. For example, 0.75
        // against 0.5 gives 750 - 500 = 250, so the first sorts later. 0.25 and 0.2505 both become
        // 250 and compare equal. NanoExamData sorts the opposite way.
        return (int) (ToSaveScore * 1000) - (int) (o.getToSaveScore() * 1000);
    }
}
