/*
 * Keeps a rolling buffer of single lines cut from scan records, shared through one static
 * instance, and hands them out as a clip in arrival order.
 */
package app.imaging;

import app.camera.ScanRecord;
import java.util.ArrayList;

public class CineLoop {
    public ArrayList<ScanFrame.CineFrame> frames = new ArrayList<>();
    public static CineLoop instance = new CineLoop();

    public static CineLoop getInstance() {
        return instance;
    }

    /**
     * line is clamped to 0..lineCount-1 and selects a block of sampleCount bytes. With 128
     * lines and 512 samples, index 200 becomes 127 and copies bytes 65024 to 65535.
     */
    public void addFrame(ScanRecord record, int line) {
        if (line < 0) {
            line = 0;
        } else if (line >= record.probe.settings.lineCount) {
            line = record.probe.settings.lineCount - 1;
        }
        byte[] lineData = new byte[record.probe.settings.sampleCount];
        System.arraycopy(record.data, record.probe.settings.sampleCount * line, lineData, 0, lineData.length);
        frames.add(new ScanFrame.CineFrame(lineData, line, record.timestamp));
        // Keep only the most recent 100 frames
        if (frames.size() > 100) {
            frames.remove(0);
        }
    }

    public void clear() {
        frames.clear();
    }

    public ScanFrame.CineClip toClip() {
        ScanFrame.CineClip clip = new ScanFrame.CineClip();
        for (int i = 0; i < frames.size(); i++) {
            clip.add(frames.get(i));
        }
        return clip;
    }
}
