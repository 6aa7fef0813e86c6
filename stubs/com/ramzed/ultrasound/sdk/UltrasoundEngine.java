/*
 * Stand-in for the Ramzed probe SDK's engine (com.ramzed.ultrasound.sdk.UltrasoundEngine), a
 * device driver that is not served. The real engine finds a Ramzed probe, reports its structure
 * type and streams its images. No such probe exists on this machine, so the engine finds none and
 * stays silent, unless the system property mzt.ramzedProbe names a stand-in probe ("line" or
 * "convex"): then, about half a second after construction, it reports that probe, and while it is
 * active and not frozen it sends about ten computed frames a second (640 by 480) through onEngineFrame.
 * Once the property is cleared (the probe switched off) or the app disconnects, it reports the
 * disconnection.
 * A frame is speckle whose brightness follows the gain, the digital gain and the TGC curve and fades
 * with depth, with a bright band at the focus, mirrored when mirroring is on. The frame's height spans
 * the depth (set_B_depth) with square pixels, as the app's crop of the sides by depth expects. The line
 * probe images a neck phantom: a round vessel 1.33 cm deep in the middle (a bright wall round a dark
 * lumen), drawn at the scale of the depth. In colour (C) mode the blood flowing in the lumen is shown
 * in red inside the colour box (set_C_ROI2), brighter towards the vessel's axis and with the colour gain.
 */
package com.ramzed.ultrasound.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.calnero.baseprobe.ProbeBaseMode;
import com.calnero.baseprobe.ProbeStructTypeEnum;

import java.util.Random;

public class UltrasoundEngine extends ramzed_sdk {

    public interface EngineListener {
        void onEngineFrame(Bitmap frame);

        void onEngineStructType(ProbeStructTypeEnum type, ProbeBaseMode mode);

        void onEngineError(int errorType, String errorMsg);

        void onEngineDisconnected();
    }

    public static final String PROBE_PROPERTY = "mzt.ramzedProbe";
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    private static final long FRAME_MS = 100;
    /** The line probe's phantom vessel: its axis's depth, its lumen's radius and its wall's outer radius, in cm. */
    private static final double VESSEL_DEPTH_CM = 1.33, LUMEN_CM = 0.33, WALL_CM = 0.53;

    private static volatile ProbeBaseMode currentMode = ProbeBaseMode.Mode_B;

    private final EngineListener listener;
    private final ProbeStructTypeEnum probeType;
    private final Random random = new Random(7);
    private volatile boolean active;
    private volatile boolean closed;
    private Thread worker;

    public UltrasoundEngine(Context context, EngineListener listener) {
        this.listener = listener;
        String probe = System.getProperty(PROBE_PROPERTY, "");
        if ("line".equalsIgnoreCase(probe)) {
            probeType = ProbeStructTypeEnum.LineProbe;
        } else if ("convex".equalsIgnoreCase(probe)) {
            probeType = ProbeStructTypeEnum.ConvexProbe;
        } else {
            probeType = null;
        }
        if (probeType != null) {
            worker = new Thread(this::run, "UltrasoundEngine");
            worker.setDaemon(true);
            worker.start();
        }
    }

    /** The imaging mode of the engine: B, or C after set_mode(2). */
    public static ProbeBaseMode getCurrentMode() {
        return currentMode;
    }

    @Override
    public int set_mode(int value) {
        int err = super.set_mode(value);
        if (err == OK) {
            currentMode = value == 2 ? ProbeBaseMode.Mode_C : ProbeBaseMode.Mode_B;
        }
        return err;
    }

    /** Starts or stops the image stream. */
    public void setActive(boolean on) {
        active = on;
    }

    @Override
    public int set_disconnect(int value) {
        closed = true;
        active = false;
        Thread t = worker;
        if (t != null) {
            t.interrupt();
        }
        return OK;
    }

    private void run() {
        try {
            Thread.sleep(500);
            if (closed) {
                return;
            }
            if (listener != null) {
                listener.onEngineStructType(probeType, currentMode);
            }
            while (!closed && !System.getProperty(PROBE_PROPERTY, "").isEmpty()) {
                if (active && frozen == 0 && listener != null) {
                    listener.onEngineFrame(frame());
                }
                Thread.sleep(FRAME_MS);
            }
        } catch (InterruptedException e) {
            // closed
        }
        if (listener != null) {
            listener.onEngineDisconnected();
        }
    }

    private Bitmap frame() {
        int[] pixels = new int[WIDTH * HEIGHT];
        float gain = bGain / 255f * (1f + digitalGain / 60f);
        float focusRow = Math.min(1f, get_B_focus_cm() / Math.max(1f, bDepth)) * (HEIGHT - 1);
        for (int y = 0; y < HEIGHT; y++) {
            float depth = y / (float) (HEIGHT - 1);
            int tgcIndex = Math.min(7, (int) (depth * 8));
            float tgcGain = tgc[tgcIndex] / 128f;
            // Attenuation grows with depth and frequency.
            float atten = (float) Math.exp(-depth * bDepth * bFrequency * 0.02f);
            float focus = 1f + 0.6f * (float) Math.exp(-Math.pow((y - focusRow) / 18f, 2));
            for (int x = 0; x < WIDTH; x++) {
                float speckle = (float) -Math.log(1.0 - random.nextDouble() * 0.999);
                float v = 90f * vessel(x, y, speckle) * atten * focus * gain * tgcGain;
                int g = Math.max(0, Math.min(255, (int) v));
                int col = mirror == 1 ? WIDTH - 1 - x : x;
                int c = mode == 2 && inRoi(col, y) ? (int) (flow(x, y) * cGain * 2) : 0;
                pixels[y * WIDTH + col] = c > 30 ? 0xFF000000 | (Math.min(255, c) << 16) | ((g / 4) << 8)
                        : 0xFF000000 | (g << 16) | (g << 8) | g;
            }
        }
        return Bitmap.createBitmap(pixels, WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    }

    /** Blood speed at (x, y) as a share of the peak: 1 on the line probe's vessel axis, 0 at its wall and outside. */
    private float flow(int x, int y) {
        if (probeType != ProbeStructTypeEnum.LineProbe) {
            return 0f;
        }
        double r = fromVessel(x, y) / LUMEN_CM;
        return r < 1 ? (float) (1 - r * r) : 0f;
    }

    /**
     * Distance in centimetres of (x, y) from the phantom vessel's axis, which lies VESSEL_DEPTH_CM deep in the
     * middle: the frame's height spans the depth, and its pixels are square.
     */
    private double fromVessel(int x, int y) {
        double cmPerPixel = bDepth / (double) HEIGHT;
        return Math.hypot((x - WIDTH / 2.0) * cmPerPixel, y * cmPerPixel - VESSEL_DEPTH_CM);
    }

    /** Whether (x, y) lies inside the colour box, whose four corners go round it in order. */
    private boolean inRoi(int x, int y) {
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            long cross = (long) (cRoi[2 * j] - cRoi[2 * i]) * (y - cRoi[2 * i + 1]) - (long) (cRoi[2 * j + 1] - cRoi[2 * i + 1]) * (x - cRoi[2 * i]);
            int s = Long.signum(cross);
            if (s != 0 && sign != 0 && s != sign) return false;
            if (s != 0) sign = s;
        }
        return sign != 0;
    }

    /**
     * The echo of the line probe's phantom vessel at (x, y) for speckle s: a round vessel in cross-section, its wall
     * a steady strong echo (3), its lumen nearly none (s / 10); elsewhere s.
     */
    private float vessel(int x, int y, float s) {
        if (probeType != ProbeStructTypeEnum.LineProbe) {
            return s;
        }
        double r = fromVessel(x, y);
        return r < LUMEN_CM ? s / 10 : r < WALL_CM ? 3f : s;
    }
}
