/*
 * USB transfer engine of a wired probe. One engine belongs to one ScanProcessor: its worker thread
 * polls UsbDeviceManager for the open connection, and while running it sends the processor's
 * 512-byte control packet (buildPacket) on the bulk OUT endpoint, reads lineCount lines of 512
 * bytes from the bulk IN endpoint and hands them to processFrame, then waits the frame interval.
 * Gain and frequency go to the probe as vendor control requests. The static part keeps the context
 * the USB manager is created from and reads the attached probe's model prefix (USB product name)
 * and serial.
 */
package app.imaging;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

public class ScanEngine {
    /** Vendor control requests (host to device). */
    static final int REQUEST_TYPE_OUT = 0x40;
    static final int REQUEST_GAIN = 0x01;
    static final int REQUEST_FREQUENCY = 0x02;
    static final int LINE_BYTES = 512;
    static final int TIMEOUT_MS = 1000;

    private static Context context;

    public final ScanProcessor processor;
    private volatile boolean active;
    private volatile boolean running;
    private volatile int lineCount = 128;
    private volatile int frameInterval = 25;
    private int frameIndex;
    private Thread worker;
    private UsbDeviceConnection connection;
    private UsbEndpoint endpointIn;
    private UsbEndpoint endpointOut;

    public ScanEngine(ScanProcessor processor) {
        this.processor = processor;
    }

    // ---- static part
    public static void prepare(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    private static UsbDeviceManager.DeviceConnection currentConnection() {
        if (context == null) {
            return null;
        }
        UsbDeviceManager manager = UsbDeviceManager.getInstance(context);
        return manager != null ? manager.getConnection() : null;
    }

    /** Model code and serial prefix of the attached probe (its USB product name), or "". */
    public static String getPrefix() {
        UsbDeviceManager.DeviceConnection dc = currentConnection();
        if (dc == null || dc.device == null) {
            return "";
        }
        String name = dc.device.getProductName();
        return name != null ? name.trim() : "";
    }

    /** Serial number of the attached probe, or "". */
    public static String getSerial() {
        UsbDeviceManager.DeviceConnection dc = currentConnection();
        if (dc == null) {
            return "";
        }
        String serial = null;
        if (dc.connection != null) {
            serial = dc.connection.getSerial();
        }
        if (serial == null && dc.device != null) {
            try {
                serial = dc.device.getSerialNumber();
            } catch (SecurityException e) {
                serial = null;
            }
        }
        return serial != null ? serial.trim() : "";
    }

    // ---- engine
    public synchronized void start() {
        if (worker != null) {
            return;
        }
        active = true;
        worker = new Thread(this::loop, "ScanEngine");
        worker.start();
    }

    public synchronized void stop() {
        active = false;
        running = false;
        Thread t = worker;
        worker = null;
        if (t != null) {
            t.interrupt();
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    /** Ready once the probe is open and its bulk endpoints are known. */
    public boolean isReady() {
        return openEndpoints();
    }

    public void setLineCount(int lineCount) {
        if (lineCount > 0) {
            this.lineCount = lineCount;
        }
    }

    public void setFrameInterval(int intervalMs) {
        this.frameInterval = Math.max(0, intervalMs);
    }

    public void setGain(byte gain) {
        sendControl(REQUEST_GAIN, gain & 255);
    }

    public void setFrequency(int frequency) {
        sendControl(REQUEST_FREQUENCY, frequency & 0xffff);
    }

    private void sendControl(int request, int value) {
        if (openEndpoints()) {
            UsbDeviceConnection conn = connection;
            if (conn != null) {
                conn.controlTransfer(REQUEST_TYPE_OUT, request, value, 0, null, 0, TIMEOUT_MS);
            }
        }
    }

    private synchronized boolean openEndpoints() {
        UsbDeviceManager.DeviceConnection dc = currentConnection();
        if (dc == null || dc.connection == null || dc.device == null) {
            connection = null;
            endpointIn = null;
            endpointOut = null;
            return false;
        }
        if (connection == dc.connection && endpointIn != null && endpointOut != null) {
            return true;
        }
        UsbDevice device = dc.device;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            UsbEndpoint in = null;
            UsbEndpoint out = null;
            for (int e = 0; e < intf.getEndpointCount(); e++) {
                UsbEndpoint ep = intf.getEndpoint(e);
                if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    in = ep;
                } else {
                    out = ep;
                }
            }
            if (in != null && out != null && dc.connection.claimInterface(intf, true)) {
                connection = dc.connection;
                endpointIn = in;
                endpointOut = out;
                return true;
            }
        }
        return false;
    }

    private void loop() {
        while (active) {
            try {
                if (running && openEndpoints()) {
                    transferFrame();
                }
                Thread.sleep(running ? Math.max(1, frameInterval) : 100);
            } catch (InterruptedException e) {
                break;
            } catch (RuntimeException e) {
                // A failed transfer (probe pulled out) drops the endpoints; the next pass reopens.
                connection = null;
                endpointIn = null;
                endpointOut = null;
            }
        }
    }

    private void transferFrame() {
        byte[] packet = processor.buildPacket(frameIndex++);
        if (packet == null) {
            return;
        }
        UsbDeviceConnection conn = connection;
        if (conn == null || conn.bulkTransfer(endpointOut, packet, packet.length, TIMEOUT_MS) < 0) {
            return;
        }
        byte[] frame = new byte[lineCount * LINE_BYTES];
        int received = 0;
        while (received < frame.length) {
            int n = conn.bulkTransfer(endpointIn, frame, received, frame.length - received, TIMEOUT_MS);
            if (n <= 0) {
                break;
            }
            received += n;
        }
        if (received == frame.length) {
            processor.processFrame(frame);
        }
    }
}
