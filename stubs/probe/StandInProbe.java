/*
 * Stand-in for the Wi-Fi ultrasound probe (a device that can't be had here). Tests and the start
 * runner start it on the local host and point the app at it through the system property
 * mzt.probeHost (app.camera.ProbeHosts). This part plays the probe's discovery: every 500 ms it
 * sends its beacon as a UDP datagram to the app's port 52012, in the layout that
 * app.imaging.ProbeManager.decodeFrame reads: bytes 0-3 55 AA FF 00, byte 7 the type; type 0x00
 * carries the serial at 16-31 and the model text ("CODE XY", e.g. "SL-1 LC") at 64-95, type 0x80
 * the serial at 16-31 and the model at 32-55; the last byte is the sum of all bytes before it.
 * Its NT image link (port 52001) is played by NtLink, field nt; its DF image and control links (ports
 * 5002, 5003) by DfLink, field df.
 */
package probe;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class StandInProbe implements AutoCloseable {
    public static final int DISCOVERY_PORT = 52012;
    public static final int BEACON_INTERVAL_MS = 500;

    private final InetAddress appHost;
    private final DatagramSocket socket;
    private volatile byte[] beacon;
    private volatile int sent;
    private volatile boolean running = true;
    public final NtLink nt;
    public final DfLink df;

    /** A probe announcing itself to the app at appHost. */
    public StandInProbe(String appHost) throws IOException {
        this.appHost = InetAddress.getByName(appHost);
        this.socket = new DatagramSocket();
        this.nt = new NtLink(this.appHost);
        this.df = new DfLink(this.appHost);
        Thread announcer = new Thread(this::announceLoop, "stand-in probe discovery");
        announcer.setDaemon(true);
        announcer.start();
    }

    /** Announces a model from now on, with a model beacon (type 0x00). */
    public StandInProbe announce(String model, String serial) {
        return announce(beacon(0x00, serial, model));
    }

    /** Sends this beacon from now on; null stops announcing. */
    public StandInProbe announce(byte[] beacon) {
        this.beacon = beacon;
        return this;
    }

    /** Beacons sent so far. */
    public int sent() {
        return sent;
    }

    /** A beacon of type 0x00 (model) or 0x80 (configuration) with its checksum byte. */
    public static byte[] beacon(int type, String serial, String model) {
        boolean config = type == 0x80;
        byte[] b = new byte[config ? 60 : 100];
        b[0] = 0x55;
        b[1] = (byte) 0xAA;
        b[2] = (byte) 0xFF;
        b[3] = 0x00;
        b[7] = (byte) type;
        put(b, 16, 16, serial);
        put(b, config ? 32 : 64, config ? 24 : 32, model);
        b[b.length - 1] = checksum(b);
        return b;
    }

    /** Sum of all bytes but the last, the value the last byte carries. */
    public static byte checksum(byte[] b) {
        byte sum = 0;
        for (int i = 0; i < b.length - 1; i++) {
            sum += b[i];
        }
        return sum;
    }

    private static void put(byte[] b, int at, int size, String text) {
        byte[] t = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(t, 0, b, at, Math.min(size, t.length));
    }

    private void announceLoop() {
        while (running) {
            byte[] b = beacon;
            if (b != null) {
                try {
                    socket.send(new DatagramPacket(b, b.length, appHost, DISCOVERY_PORT));
                    sent++;
                } catch (IOException e) {
                    if (!running) {
                        return;
                    }
                }
            }
            try {
                Thread.sleep(BEACON_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public void close() {
        running = false;
        socket.close();
        nt.close();
        df.close();
    }
}
