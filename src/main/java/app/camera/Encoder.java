/*
 * Shared codec of the PW spectrum stream. The device sends the spectrum packed two 12-bit values
 * in three bytes (low byte of the first, then its high nibble with the low nibble of the second,
 * then the high byte of the second); decode unpacks them and log-compresses each power value into
 * one byte, laid out as columns of `depth` velocity bins (setDepth must come first: the decoder is
 * shared, so the depth of the frame being decoded has to be set just before). setParameter keeps
 * device codec parameters (e.g. 8, the scan orientation code) for the stream setup to read.
 */
package app.camera;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Encoder {
    private static Encoder instance;
    private Context context;
    private int depth = 128;
    private final Map<Integer, Integer> parameters = new HashMap<>();

    public static synchronized void init(Context context) {
        getInstance().context = context != null ? context.getApplicationContext() : null;
    }

    public static synchronized Encoder getInstance() {
        if (instance == null) {
            instance = new Encoder();
        }
        return instance;
    }

    public synchronized void setDepth(int depth) {
        this.depth = Math.max(1, depth);
    }

    public synchronized int getDepth() {
        return depth;
    }

    public synchronized void setParameter(int key, int value) {
        parameters.put(key, value);
    }

    public synchronized int getParameter(int key, int fallback) {
        Integer v = parameters.get(key);
        return v != null ? v : fallback;
    }

    /**
     * Unpacks the 12-bit pairs; the result holds whole columns of depth values only, each value
     * 255 * log2(1 + v) / 12.
     */
    public synchronized byte[] decode(byte[] encoded) {
        if (encoded == null) {
            return new byte[0];
        }
        int pairs = encoded.length / 3;
        int count = pairs * 2;
        count -= count % depth;
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            int p = (i / 2) * 3;
            int v;
            if ((i & 1) == 0) {
                v = (encoded[p] & 0xff) | ((encoded[p + 1] & 0x0f) << 8);
            } else {
                v = ((encoded[p + 1] & 0xf0) >> 4) | ((encoded[p + 2] & 0xff) << 4);
            }
            double level = Math.log(1 + v) / Math.log(2) / 12.0;
            out[i] = (byte) Math.max(0, Math.min(255, (int) Math.round(255 * level)));
        }
        return out;
    }
}
