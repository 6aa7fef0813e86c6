/*
 * Holds an IMT measurement outcome: a maximum and an average thickness, an error code, and two
 * lists of boundary points. Each point is an x/y float pair held in the nested ImtPointBean.
 */
package com.calnero.basemodule.imtJni;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ImtMeasureResult {
    private float max_thick;
    private float average_thick;
    private int error_code;
    private List<ImtPointBean> upper_points;
    private List<ImtPointBean> lower_points;

    public float getAverage_thick() {
        return average_thick;
    }

    public int getError_code() {
        return error_code;
    }

    /**
     * Returns a new empty list when none was set, so callers can iterate without a null check.
     * Items added to that empty list are lost, because it is never stored.
     */
    public List<ImtPointBean> getLower_points() {
        return lower_points == null ? new ArrayList<>() : lower_points;
    }

    public float getMax_thick() {
        return max_thick;
    }

    /**
     * Follows the same null-to-empty rule as getLower_points.
     */
    public List<ImtPointBean> getUpper_points() {
        return upper_points == null ? new ArrayList<>() : upper_points;
    }

    public void setAverage_thick(float average_thick) {
        this.average_thick = average_thick;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setLower_points(List<ImtPointBean> lower_points) {
        this.lower_points = lower_points;
    }

    public void setMax_thick(float max_thick) {
        this.max_thick = max_thick;
    }

    public void setUpper_points(List<ImtPointBean> upper_points) {
        this.upper_points = upper_points;
    }

    @Keep
    public static class ImtPointBean {
        private float x;
        private float y;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }
}
