/*
 * A ScanRecord that also carries the M-mode history: wrapWithHistory adds the record's line at the
 * given position to the shared CineLoop and returns a copy of the record holding the loop's clip,
 * so viewers can draw the sweep and look up the time of any column.
 */
package app.imaging;

import java.util.ArrayList;
import java.util.Date;

import app.camera.ScanRecord;

public class ScanFrame extends ScanRecord {
    public CineClip history;

    public static ScanRecord wrapWithHistory(ScanRecord record, int line) {
        if (record == null || record.probe == null || record.data == null) {
            return null;
        }
        CineLoop loop = CineLoop.getInstance();
        loop.addFrame(record, line);
        ScanFrame frame = new ScanFrame();
        frame.copyFrom(record);
        frame.history = loop.toClip();
        return frame;
    }

    /** One M-mode column: the samples of one line and when it arrived. */
    public static class CineFrame implements java.io.Serializable {
        public byte[] data;
        public int line;
        public Date time;

        public CineFrame(byte[] data, int line, Date time) {
            this.data = data;
            this.line = line;
            this.time = time;
        }
    }

    /** The columns of the M-mode sweep, oldest first. */
    public static class CineClip implements java.io.Serializable {
        public ArrayList<CineFrame> frames = new ArrayList<>();

        public void add(CineFrame frame) {
            frames.add(frame);
        }

        public int size() {
            return frames.size();
        }

        public CineFrame get(int i) {
            return frames.get(i);
        }

        /** Time of the column at position, clamped to the clip; null for an empty clip. */
        public Date timeAt(int position) {
            if (frames.isEmpty()) {
                return null;
            }
            if (position < 0) {
                position = 0;
            } else if (position >= frames.size()) {
                position = frames.size() - 1;
            }
            return frames.get(position).time;
        }

        /**
         * Time of a column counted in the loop's 100 slots, slot 100 being the newest column and
         * slot 101 - size() the oldest; null outside the recorded columns.
         */
        public Date getFrameTime(int slot) {
            int position = slot - 101 + frames.size();
            if (position < 0 || position >= frames.size()) {
                return null;
            }
            return frames.get(position).time;
        }

        /**
         * The M-mode sweep as a grey-scale image: one column per frame, oldest on the left, one
         * row per sample; null for an empty clip.
         */
        public android.graphics.Bitmap getCineMBitmap() {
            int width = frames.size();
            int height = 0;
            for (CineFrame frame : frames) {
                if (frame.data != null) {
                    height = Math.max(height, frame.data.length);
                }
            }
            if (width == 0 || height == 0) {
                return null;
            }
            int[] pixels = new int[width * height];
            for (int x = 0; x < width; x++) {
                byte[] column = frames.get(x).data;
                for (int y = 0; y < height; y++) {
                    int v = column != null && y < column.length ? column[y] & 0xFF : 0;
                    pixels[y * width + x] = 0xFF000000 | (v << 16) | (v << 8) | v;
                }
            }
            return android.graphics.Bitmap.createBitmap(pixels, width, height,
                    android.graphics.Bitmap.Config.ARGB_8888);
        }
    }
}
