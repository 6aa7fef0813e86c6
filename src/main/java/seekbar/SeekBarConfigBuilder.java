/*
 * Settings of a BubbleSeekBar: range (min, max), value, number of equal steps between min and max
 * (sectionCount) and label mode (0 none, 1 every step, 2 both ends). Setters chain; the getters of
 * the same names read the values back. build() applies them to the bar that made the builder.
 */
package seekbar;

import com.calnero.basemodule.widget.bubblebar.BubbleSeekBar;

public class SeekBarConfigBuilder {

    private final BubbleSeekBar bar;
    private float min;
    private float max;
    private float progress;
    private int sectionCount;
    private int labelMode;

    public SeekBarConfigBuilder(BubbleSeekBar bar) {
        this.bar = bar;
    }

    public SeekBarConfigBuilder min(float min) {
        this.min = min;
        return this;
    }

    public float min() {
        return min;
    }

    public SeekBarConfigBuilder max(float max) {
        this.max = max;
        return this;
    }

    public float max() {
        return max;
    }

    public SeekBarConfigBuilder progress(float progress) {
        this.progress = progress;
        return this;
    }

    public float progress() {
        return progress;
    }

    public SeekBarConfigBuilder sectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
        return this;
    }

    public int sectionCount() {
        return sectionCount;
    }

    public SeekBarConfigBuilder labelMode(int labelMode) {
        this.labelMode = labelMode;
        return this;
    }

    public int labelMode() {
        return labelMode;
    }

    /** Applies these settings to the bar; the value is clamped and snapped to a step. */
    public void build() {
        bar.config(this);
    }
}
