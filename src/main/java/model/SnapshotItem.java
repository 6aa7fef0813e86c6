/*
 * One snapshot shown in the report image grid: the captured bitmap and whether the user has
 * selected it.
 */
package model;

import android.graphics.Bitmap;

public class SnapshotItem {
    private final Bitmap bitmap;
    private boolean selected;

    public SnapshotItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
