/*
 * Stand-in for the Wi-Fi probe's NT image link (the models that stream over one socket: HD-2, SV-3, SS-1B and the
 * two-channel SX models), a device that can't be had here. It listens on TCP port 52001, where app.camera.NtStreamingSession connects, and
 * speaks the layout that NtStreamingSession, FrameAssembler and NtDevice read and write.
 * From the app: 16-byte command packets (55 AA FF 00 10 cs; [6] 0x81 capture, 0x82 shutter, 0xF2 focus, 0x84 zoom,
 * 0x85 exposure; the value in [8]) and 24-byte status packets (55 AA FF 00 18 cs; [15] auto, [17] gain level 30-105,
 * [19] zoom 0-3); cs makes the packet's byte sum 0 mod 256. A packet with a wrong header or sum is dropped. The
 * two-channel probes (app.imaging.MultiModeProbe) send instead the 512-byte control packet of ScanProcessor ([0-1] 55 AA,
 * [2] 1 while scanning, [3] zoom, [4] gain 30-105 as 0-127, 55 AA again at [8]), which sets the same state.
 * To the app: 525-byte records, each opening with 5A A5 FF 00 5A A5 FF 00. About ten times a second a header record
 * ([8] FF; its bytes 12-523 are the header: h[10] imaging, h[11] gain, h[12] mode 0 = B); while the app's status
 * asks for imaging (auto), the header is followed by 128 line records (or as many as setLines sets) ([8] and [9] the line, 512 samples at 12),
 * the image that image() computes from the frame number and the gain level and zoom the app last sent.
 */
package probe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class NtLink implements AutoCloseable {
    public static final int PORT = 52001;
    public static final int RECORD = 525;
    public static final int LINES = 128;
    public static final int SAMPLES = 512;
    public static final int CONTROL = 512;
    private static final byte[] SYNC = {0x5A, (byte) 0xA5, (byte) 0xFF, 0x00, 0x5A, (byte) 0xA5, (byte) 0xFF, 0x00};

    private final ServerSocket server;
    private volatile boolean running = true;
    private volatile boolean imaging;
    private volatile int level = 30;
    private volatile int zoom;
    private volatile int lines = LINES;
    private int nextFrame;
    private int brokenFrame = -1;

    public NtLink(InetAddress host) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(host, PORT));
        Thread acceptor = new Thread(this::acceptLoop, "stand-in probe NT link");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Gain level 30-105 of the app's last status packet. */
    public int level() {
        return level;
    }

    /** Plays a probe whose frames have this many lines (128 unless set). */
    public void setLines(int lines) {
        this.lines = lines;
    }

    /** Zoom 0-3 the app last sent. */
    public int zoom() {
        return zoom;
    }

    /** Whether the app's status asks the probe to image. */
    public boolean imaging() {
        return imaging;
    }

    /** Number of the next frame the link sends. */
    public synchronized int nextFrame() {
        return nextFrame;
    }

    /** The next frame goes out with its header record lacking the frame-start byte; returns its number. */
    public synchronized int breakNextHeader() {
        brokenFrame = nextFrame;
        return brokenFrame;
    }

    /**
     * Frame number n's 128 lines of 512 samples: speckle fading with depth and a bright target that moves one line
     * a frame across the image; zoom 0-3 magnifies depth, the gain level 30-105 scales the echoes.
     */
    public static byte[] image(int n, int level, int zoom) {
        return image(n, level, zoom, LINES);
    }

    /** The same image over another number of lines (a probe whose arrays have more than 128). */
    public static byte[] image(int n, int level, int zoom, int lines) {
        byte[] image = new byte[lines * SAMPLES];
        int target = n % lines;
        for (int line = 0; line < lines; line++) {
            for (int s = 0; s < SAMPLES; s++) {
                int depth = s * 4 / (zoom + 1);
                int dl = line - target;
                int dd = (depth - 300) / 2;
                int echo = dl * dl + dd * dd < 144 ? 230
                        : (((line * 73 + depth * 151) ^ (depth >> 3)) & 63) + 40 - depth / 32;
                image[line * SAMPLES + s] = (byte) Math.max(0, Math.min(255, echo * level / 105));
            }
        }
        return image;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket app = server.accept();
                Thread reader = new Thread(() -> readLoop(app), "stand-in probe NT commands");
                reader.setDaemon(true);
                reader.start();
                sendLoop(app);
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    /** Frames to the app, about ten a second, until the app goes. */
    private void sendLoop(Socket app) {
        try (Socket s = app) {
            OutputStream out = s.getOutputStream();
            while (running) {
                out.write(frame());
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            // the app closed the link; wait for the next one
        }
    }

    private synchronized byte[] frame() {
        int n = nextFrame++;
        boolean on = imaging;
        int lines = this.lines;
        byte[] frame = new byte[(on ? lines + 1 : 1) * RECORD];
        record(frame, 0, n == brokenFrame ? 0 : 0xFF);
        frame[12 + 10] = (byte) (on ? 1 : 0);
        frame[12 + 11] = (byte) (level & 0x7F);
        frame[12 + 12] = 0;
        if (on) {
            byte[] image = image(n, level, zoom, lines);
            for (int line = 0; line < lines; line++) {
                int at = (line + 1) * RECORD;
                record(frame, at, line);
                System.arraycopy(image, line * SAMPLES, frame, at + 12, SAMPLES);
            }
        }
        return frame;
    }

    private static void record(byte[] frame, int at, int line) {
        System.arraycopy(SYNC, 0, frame, at, SYNC.length);
        frame[at + 8] = (byte) line;
        frame[at + 9] = (byte) line;
    }

    /** Command and status packets from the app: 55 AA FF 00, the length in [4], a zero byte sum. */
    private void readLoop(Socket app) {
        byte[] buffer = new byte[4096];
        int length = 0;
        try {
            InputStream in = app.getInputStream();
            int read;
            while ((read = in.read(buffer, length, buffer.length - length)) > 0) {
                length += read;
                int at = 0;
                while (length - at >= 6) {
                    if ((buffer[at] & 0xFF) == 0x55 && (buffer[at + 1] & 0xFF) == 0xAA && (buffer[at + 2] & 0xFF) != 0xFF) {
                        if (length - at < CONTROL) {
                            break;
                        }
                        if ((buffer[at + 8] & 0xFF) == 0x55 && (buffer[at + 9] & 0xFF) == 0xAA) {
                            imaging = buffer[at + 2] == 1;
                            zoom = buffer[at + 3] & 0x03;
                            level = (int) ((buffer[at + 4] & 0x7F) / 127.0 * 75.0 + 30 + 0.5);
                            at += CONTROL;
                        } else {
                            at++;
                        }
                        continue;
                    }
                    if ((buffer[at] & 0xFF) != 0x55 || (buffer[at + 1] & 0xFF) != 0xAA
                            || (buffer[at + 2] & 0xFF) != 0xFF || buffer[at + 3] != 0) {
                        at++;
                        continue;
                    }
                    int size = buffer[at + 4] & 0xFF;
                    if (size < 16) {
                        at++;
                        continue;
                    }
                    if (length - at < size) {
                        break;
                    }
                    int sum = 0;
                    for (int i = 0; i < size; i++) {
                        sum += buffer[at + i];
                    }
                    if ((sum & 0xFF) == 0) {
                        apply(buffer, at, size);
                        at += size;
                    } else {
                        at++;
                    }
                }
                System.arraycopy(buffer, at, buffer, 0, length - at);
                length -= at;
            }
        } catch (IOException e) {
            // the app closed the link
        }
    }

    private void apply(byte[] p, int at, int size) {
        if (size == 24) {
            imaging = p[at + 15] != 0;
            level = p[at + 17] & 0xFF;
            zoom = p[at + 19] & 0x03;
        } else if ((p[at + 6] & 0xFF) == 0x84) {
            zoom = p[at + 8] & 0x03;
        }
    }

    @Override
    public void close() {
        running = false;
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
