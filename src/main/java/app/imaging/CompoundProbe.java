/*
 * A steerable probe channel that can switch spatial compounding (frames at several steering
 * angles averaged into one) on and off.
 */
package app.imaging;

public interface CompoundProbe {
    void setCompound(boolean enabled);
}
