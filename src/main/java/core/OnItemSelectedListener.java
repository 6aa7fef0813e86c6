/*
 * Told which row a LoopView settled on, 200 ms after a scroll ends (see SelectedItemRunnable).
 */
package core;

public interface OnItemSelectedListener {
    void onChannelSelected(int index);
}
