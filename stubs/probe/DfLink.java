/*
 * Stand-in for the Wi-Fi probe's DF links (the models whose session is app.camera.ControllableDevice: SV-1S, SS-1,
 * SL-2 and the other Wi-Fi models), a device that can't be had here. It listens on TCP ports 5002 and 5003, where
 * app.camera.StreamConnectionManager (CommandChannel) connects, and speaks the layout ControllableDevice and
 * ScanLineBuffer read and write.
 * Port 5003, from the app: [5A A5 flags level] (flags bit 7 image, bits 0-1 fan level; level 0-127 for gain 30-105)
 * and [5C C5 v v] (preset v, 1-13). To the app: status [5A A5 s2 s3] (s2 bit 7 imaging, bits 0-1 mode 0 = B; s3 the
 * gain level 0-127), after each command and once a second, so the app's 5 s read timeout never ends the link.
 * Port 5002, from the app: 4 zero bytes every 100 ms (read and dropped). To the app, while the app has switched
 * imaging on: about ten frames a second, each 128 records of 525 bytes ([0-7] 5A A5 FF 00 5A A5 FF 00, [8] status 0,
 * [9] the line 0-127, [10-521] 512 samples, [522-524] 0): the image that image() computes from the frame number and
 * the gain and preset the app last sent. Switching imaging off (freeze) stops the frames.
 */
package probe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class DfLink implements AutoCloseable {
    public static final int IMAGE_PORT = 5002;
    public static final int CONTROL_PORT = 5003;
    public static final int RECORD = 525;
    public static final int LINES = 128;
    public static final int SAMPLES = 512;
    private static final byte[] SYNC = {0x5A, (byte) 0xA5, (byte) 0xFF, 0x00, 0x5A, (byte) 0xA5, (byte) 0xFF, 0x00};

    private final ServerSocket imageServer;
    private final ServerSocket controlServer;
    private volatile boolean running = true;
    private volatile boolean imaging;
    private volatile int levelBits;
    private volatile int preset = 1;
    private int nextFrame;
    private int brokenFrame = -1;

    public DfLink(InetAddress host) throws IOException {
        imageServer = listen(host, IMAGE_PORT);
        controlServer = listen(host, CONTROL_PORT);
        start(() -> serve(imageServer, this::streamImages), "stand-in probe DF image link");
        start(() -> serve(controlServer, this::answerControl), "stand-in probe DF control link");
    }

    /** Whether the app has switched imaging on. */
    public boolean imaging() {
        return imaging;
    }

    /** Gain 30-105 of the app's last command. */
    public int gain() {
        return (int) (levelBits / 127.0 * 75.0 + 30 + 0.5);
    }

    /** Preset 1-13 of the app's last preset command. */
    public int preset() {
        return preset;
    }

    /** Number of the next frame the link sends. */
    public synchronized int nextFrame() {
        return nextFrame;
    }

    /** The next frame goes out with one record whose sync bytes are wrong; returns its number. */
    public synchronized int breakNextRecord() {
        brokenFrame = nextFrame;
        return brokenFrame;
    }

    /**
     * Frame number n's 128 lines of 512 samples: speckle fading with depth and a bright target (a wall 7 lines wide and
     * 15 samples thick) that moves one line a frame across the image; the preset 1-13 sets the target's depth, the gain
     * 30-105 scales the echoes.
     */
    public static byte[] image(int n, int gain, int preset) {
        byte[] image = new byte[LINES * SAMPLES];
        int target = n % LINES;
        int depth = preset * SAMPLES / 14;
        for (int line = 0; line < LINES; line++) {
            for (int s = 0; s < SAMPLES; s++) {
                int speckle = 20 + (int) (((line * 31 + s * 17 + n * 7) * 2654435761L >>> 24) & 63);
                int echo = speckle * (SAMPLES - s) / SAMPLES + (Math.abs(line - target) < 4 && Math.abs(s - depth) < 8 ? 120 : 0);
                image[line * SAMPLES + s] = (byte) Math.min(255, echo * gain / 60);
            }
        }
        return image;
    }

    private void streamImages(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        Thread drain = start(() -> {
            byte[] b = new byte[64];
            try {
                while (in.read(b) >= 0) {
                    // the app's keep-alive bytes
                }
            } catch (IOException ignored) {
            }
        }, "stand-in probe DF keep-alive");
        OutputStream out = socket.getOutputStream();
        while (running && drain.isAlive()) {
            if (imaging) {
                out.write(frame());
                out.flush();
            }
            pause(100);
        }
    }

    private synchronized byte[] frame() {
        int n = nextFrame++;
        byte[] image = image(n, gain(), preset);
        byte[] frame = new byte[LINES * RECORD];
        for (int line = 0; line < LINES; line++) {
            int at = line * RECORD;
            System.arraycopy(SYNC, 0, frame, at, SYNC.length);
            frame[at + 9] = (byte) line;
            System.arraycopy(image, line * SAMPLES, frame, at + 10, SAMPLES);
        }
        if (n == brokenFrame) {
            frame[LINES / 2 * RECORD + 2] = 0;
        }
        return frame;
    }

    private void answerControl(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        socket.setSoTimeout(1000);
        byte[] packet = new byte[4];
        int have = 0;
        while (running) {
            try {
                int read = in.read(packet, have, 4 - have);
                if (read < 0) {
                    return;
                }
                have += read;
                if (have < 4) {
                    continue;
                }
                have = 0;
                command(packet);
            } catch (java.net.SocketTimeoutException idle) {
                // no command this second: the status goes out all the same
            }
            out.write(new byte[] {0x5A, (byte) 0xA5, (byte) (imaging ? 0x80 : 0), (byte) levelBits});
            out.flush();
        }
    }

    private void command(byte[] p) {
        if (p[0] == 0x5A && p[1] == (byte) 0xA5) {
            imaging = (p[2] & 0x80) != 0;
            levelBits = p[3] & 0x7F;
        } else if (p[0] == 0x5C && p[1] == (byte) 0xC5 && p[2] == p[3] && p[2] >= 1 && p[2] <= 13) {
            preset = p[2];
        }
    }

    private interface Peer {
        void talk(Socket socket) throws IOException;
    }

    private void serve(ServerSocket server, Peer peer) {
        while (running) {
            try (Socket socket = server.accept()) {
                peer.talk(socket);
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private static ServerSocket listen(InetAddress host, int port) throws IOException {
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(host, port));
        return server;
    }

    private static Thread start(Runnable body, String name) {
        Thread thread = new Thread(body, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void close() {
        running = false;
        try {
            imageServer.close();
            controlServer.close();
        } catch (IOException ignored) {
        }
    }
}
