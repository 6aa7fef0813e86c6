/*
 * Connects to the probe over a socket, polls it every 50 ms from a Timer, and passes incoming
 * header and image frames to the listener. Each tick either retries the connection or asks the
 * listener for the next outgoing packets. Received bytes are copied and queued to a WriteThread,
 * which hands them in order to the FrameAssembler; the assembler calls onFrame back with whole
 * payloads. opened tracks the connection state and starts or cancels the writer.
 */
package app.camera;

import app.imaging.ScanView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NtStreamingSession extends NtSession implements FrameAssembler.FrameListener {
    public SocketConnection socket;
    public FrameAssembler assembler;
    public int frameCount;
    public Timer timer;
    public boolean running;
    public boolean opened;

    public Object writerLock = new Object();
    public WriteThread writer = null;
    public String host = ProbeHosts.host();

    public NtStreamingSession(ScanView owner) {
        super(owner);
    }

    @Override
    public void onFrame(byte[] payload) {

        // Payloads under 525 bytes are dropped; 0xFF in byte 8 marks one carrying a 512-byte
        // header at offset 12.
        if (payload.length < 525) return;

        if ((payload[8] & 0xFF) == 0xFF) {
            byte[] cmdData = new byte[512];
            System.arraycopy(payload, 12, cmdData, 0, 512);
            if (listener != null) listener.onHeaderData(cmdData);
        }
        // Payloads of at least 1050 bytes also go out as image data, so one payload can produce
        // both calls.
        if (payload.length >= 1050) {
            if (listener != null) listener.onImageData(payload);
        }
    }

    @Override
    public void startHeartbeat() {
        // Restarting cancels the old timer and resets the tick count, so the reconnect schedule
        // starts over.
        if (timer != null) {
            timer.cancel();
            timer = null;
            frameCount = 0;
        }

        // Any previous socket is dropped; pollDevice reconnects later.
        closeSockets();

        timer = new Timer();
        // The first run is immediate, then one every 50 ms.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                pollDevice();
            }

        }, 0, 50);

        running = true;

    }

    @Override
    public void stopHeartbeat() {
        running = false;
        // Needs a prior startHeartbeat, since timer is used directly.
        timer.cancel();
        timer = null;
        closeSockets();
    }

    @Override
    public boolean isConnected() {
        return opened;
    }

    @Override
    public void pollDevice() {
        if (!running) return;

        // frameCount is also the packet index passed to buildAllPackets.
        frameCount++;
        if (!isConnected()) {

            // 未连接时每 20 次尝试重新连接
            if (frameCount % 20 == 0) {
                // Ticks start at 1, so the first attempt comes on tick 20, about 950 ms after
                // start, and then about once a second.
                connectSockets();
            }

            return;
        }

        if (listener == null) return;

        byte[] buffer = listener.buildAllPackets(frameCount);
        // Null means nothing to send this tick; writes use a 5000 ms timeout.
        if (buffer != null) socket.write(buffer, 5000);
    }

    @Override
    public void updateConnection(SocketConnection connection) {
        // Only the first call after a disconnect notifies the listener and starts the writer.
        if (opened) return;
        opened = true;
        if (listener != null) listener.onStatusChanged(true);
        // The writer is created here and cancelled in disconnect, both under writerLock.
        synchronized (writerLock) {
            if (this.writer == null) {
                this.writer = new WriteThread();
                writer.setPriority(Thread.NORM_PRIORITY);
                writer.start();
            }
        }

        socket.setReadTimeout(5000);
    }

    @Override
    public void disconnect(SocketConnection connection) {

        // Repeated disconnects are ignored; the writer is cancelled and dropped, so data received
        // afterward is not queued.
        if (opened) {
            opened = false;
            if (listener != null) listener.onStatusChanged(false);
            synchronized (writerLock) {
                if (this.writer != null) {
                    this.writer.cancel();
                    this.writer = null;
                }
            }
        }

    }

    @Override
    public void dispatchData(SocketConnection connection, byte[] data, int length) {

        // Only the first length bytes are copied and queued; without an attached FrameAssembler or
        // a writer the data is discarded.
        if (this.assembler != null && length > 0) {
            final byte[] buf = new byte[length];
            System.arraycopy(data, 0, buf, 0, length);

            if (writer != null) {
                writer.enqueue(buf);
            }
        }

        // Every read, even an empty one, resets the 5000 ms read timeout.
        socket.setReadTimeout(5000);
    }

    /**
     * Takes effect on the next connectSockets call.
     */
    public void setHost(String host) {
        this.host = host;
    }


    @Override
    public void connectSockets() {
        // The socket is reused across attempts until closeSockets clears it.
        if (socket == null) {
            socket = new SocketConnection(this);
        }

        if (!socket.isConnected()) {
            socket.connect(host, 52001, 1000);
        }
    }

    @Override
    public void closeSockets() {

        if (socket != null) {
            socket.disconnect();
            socket = null;
        }
    }

    public void attachAssembler(FrameAssembler assembler) {
        // Also registers this session as the assembler's listener, so its frames come back to
        // onFrame.
        this.assembler = assembler;
        assembler.listener = this;
    }

    public class WriteThread extends Thread {
        public ArrayList<byte[]> queue = new ArrayList<>();
        public int queuedBytes = 0;
        public volatile boolean stopped = false;

        /**
         * Drops any queued data and ends run after its current pass.
         */
        public void cancel() {
            synchronized (queue) {
                queue.clear();
            }
            stopped = true;
        }

        /**
         * Once more than 84000 bytes are queued, the caller sleeps 10 ms after adding, slowing the
         * reading side while the writer drains.
         */
        public void enqueue(byte[] support) {
            boolean needsWait = false;
            synchronized (queue) {
                queue.add(support);
                queuedBytes += support.length;
                needsWait = queuedBytes > 84000;
            }
            if (needsWait) {
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            super.run();
            while (!stopped) {
                // The size check outside the lock is repeated inside it, so a buffer is taken only
                // when one is still there.
                while (queue.size() > 0) {
                    byte[] buf = null;
                    synchronized (queue) {
                        if (queue.size() > 0) {
                            buf = queue.get(0);
                            queue.remove(0);
                            queuedBytes -= buf.length;
                        }
                    }
                    if (buf != null) {
                        assembler.append(buf);
                    }
                }

                try {
                    // Sleeps 5 ms between drain passes.
                    Thread.sleep(5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
