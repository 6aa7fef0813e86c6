/*
 * Runs a TCP client on a ReaderThread that connects, flushes queued writes and reads only when
 * asked. connect replaces any running thread and socket, and the new thread connects and reports
 * success through callback.updateConnection. It then loops, sending bytes queued by write,
 * performing one read per setReadTimeout call and passing received bytes to callback.dispatchData.
 * threadLock guards readerThread, socketLock guards socket, and the object's own monitor
 * serializes connect, isConnected and the close in disconnect. When the loop ends, the thread that
 * is still current calls disconnect, which closes the socket and reports to callback.disconnect.
 */
package app.camera;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketConnection {
    public ReaderThread readerThread;
    public Object threadLock = new Object();
    public Object socketLock = new Object();
    public Socket socket;
    public String host;
    public int port;
    public int connectTimeout;
    public int status;
    public OutputStream outputStream;
    public InputStream inputStream;
    public StreamConnectionManager callback;

    public SocketConnection(StreamConnectionManager callback) {
        this.callback = callback;
        this.status = 0;
        this.socket = null;
    }

    /**
     * Each call arms one read on the reader thread; the call is ignored when there is no reader
     * thread or no socket.
     */
    public void setReadTimeout(int timeout) {
        synchronized (this.threadLock) {
            if (this.readerThread != null) {
                this.readerThread.setSocketTimeout(timeout);
            }
        }
    }

    public synchronized void connect(String host, int port, int connectTimeout) {
        synchronized (this.socketLock) {
            // An existing socket is closed only if it reports connected; the old reader thread is
            // then interrupted, and because readerThread no longer points to it, it will not call
            // disconnect on exit.
            if (this.socket != null && this.socket.isConnected()) {
                try {
                    this.socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                this.socket = null;
            }
        }
        synchronized (this.threadLock) {
            if (this.readerThread != null) {
                this.readerThread.interrupt();
            }
            this.host = host;
            this.port = port;
            this.connectTimeout = connectTimeout;
            this.readerThread = new ReaderThread();
            this.readerThread.setPriority(Thread.NORM_PRIORITY);
            this.readerThread.start();
        }
    }

    /**
     * Queues bytes for the reader thread to send; with no reader thread they are dropped.
     */
    public void write(byte[] data, int length) {
        synchronized (this.threadLock) {
            if (this.readerThread != null) {
                this.readerThread.queueWrite(data, length);
            }
        }
    }

    public synchronized boolean isConnected() {
        return this.socket != null && !this.socket.isClosed() && this.socket.isConnected();
    }

    public void disconnect() {
        // Closing the socket ends a blocked read in the reader thread, and callback.disconnect
        // runs outside the lock.
        synchronized (this) {
            if (this.socket != null) {
                try {
                    this.socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                this.socket = null;
            }
            synchronized (this.threadLock) {
                if (this.readerThread != null && this.readerThread.isAlive()) {
                    this.readerThread.interrupt();
                    this.readerThread = null;
                }
            }
        }
        this.callback.disconnect(this);
    }

    public class ReaderThread extends Thread {
        /**
         * readRequested is set by setSocketTimeout and cleared when a read starts, so reads happen
         * only on demand; idleCount sums the timeout durations since the last completed read.
         */
        public volatile boolean readRequested = false;
        public volatile int timeoutMs = -1;
        public volatile int idleCount = 0;
        public byte[] readBuffer;
        public byte[] writeBuffer = new byte[8192];
        public int writeLength = 0;

        public void setSocketTimeout(int timeout) {
            synchronized (SocketConnection.this.socketLock) {
                if (SocketConnection.this.socket != null) {
                    // setSoTimeout is called only when the value changes, but a read is armed on
                    // every call.
                    if (this.timeoutMs != timeout) {
                        this.timeoutMs = timeout;
                        try {
                            SocketConnection.this.socket.setSoTimeout(timeout);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    this.readRequested = true;
                }
            }
        }

        public synchronized void queueWrite(byte[] data, int length) {
            synchronized (this.writeBuffer) {
                // Data is appended only while the total stays under 8192 bytes; otherwise the
                // whole chunk is dropped rather than split.
                if (data.length + this.writeLength < 8192) {
                    System.arraycopy(data, 0, this.writeBuffer, this.writeLength, data.length);
                    this.writeLength += data.length;
                }
            }
        }

        @Override
        public void run() {
            boolean connected = false;
            synchronized (SocketConnection.this.socketLock) {
                SocketConnection.this.socket = new Socket();
                InetSocketAddress address = new InetSocketAddress(SocketConnection.this.host, SocketConnection.this.port);
                try {
                    // The receive buffer size is requested before connecting and raised to 29200
                    // afterwards if the socket reports another size; reads still use a 14600-byte
                    // array.
                    SocketConnection.this.socket.setReceiveBufferSize(14600);
                    this.readBuffer = new byte[14600];
                    SocketConnection.this.socket.connect(address, SocketConnection.this.connectTimeout);
                    if (SocketConnection.this.socket.getReceiveBufferSize() != 29200) {
                        SocketConnection.this.socket.setReceiveBufferSize(29200);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        SocketConnection.this.socket.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                    // A failed connect leaves socket null, so connected stays false and the thread
                    // ends without calling updateConnection or disconnect.
                    SocketConnection.this.socket = null;
                }
                if (SocketConnection.this.socket != null && SocketConnection.this.socket.isConnected()) {
                    connected = true;
                    try {
                        SocketConnection.this.inputStream = SocketConnection.this.socket.getInputStream();
                        SocketConnection.this.outputStream = SocketConnection.this.socket.getOutputStream();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (connected) {
                SocketConnection.this.callback.updateConnection(SocketConnection.this);
                boolean readable = true;
                byte[] pendingWrite = null;
                synchronized (SocketConnection.this.socketLock) {
                    if (isInterrupted() || SocketConnection.this.socket == null || !SocketConnection.this.socket.isConnected()) {
                        readable = false;
                    }
                }
                while (readable) {
                    if (pendingWrite == null) {
                        // Pending bytes are copied out under the writeBuffer lock, so write can
                        // keep queuing while the socket write runs.
                        synchronized (this.writeBuffer) {
                            if (SocketConnection.this.outputStream != null && this.writeLength > 0) {
                                pendingWrite = new byte[this.writeLength];
                                System.arraycopy(this.writeBuffer, 0, pendingWrite, 0, this.writeLength);
                                this.writeLength = 0;
                            }
                        }
                    }
                    if (pendingWrite != null) {
                        try {
                            if (SocketConnection.this.outputStream != null) {
                                SocketConnection.this.outputStream.write(pendingWrite);
                                pendingWrite = null;
                            }
                        } catch (SocketTimeoutException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    if (this.readRequested) {
                        this.readRequested = false;
                        try {
                            if (SocketConnection.this.inputStream != null) {
                                int bytesRead = SocketConnection.this.inputStream.read(this.readBuffer);
                                if (bytesRead > 0) {
                                    SocketConnection.this.callback.dispatchData(SocketConnection.this, this.readBuffer, bytesRead);
                                }
                                // Any completed read, including one that reaches end of stream,
                                // resets the idle count.
                                this.idleCount = 0;
                            }
                        } catch (SocketTimeoutException e) {
                            e.printStackTrace();
                            // A timed-out read is armed again. Example: with a 500 ms timeout,
                            // eight timeouts in a row add up to 4000 and end the loop.
                            this.readRequested = true;
                            // give up after about 4 seconds without data
                            this.idleCount += this.timeoutMs;
                            if (this.idleCount >= 4000) {
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    } else {
                        try {
                            // With no read pending, the loop sleeps 5 ms between write checks, and
                            // an interrupt during the sleep ends the thread.
                            Thread.sleep(5L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    synchronized (SocketConnection.this.socketLock) {
                        readable = !isInterrupted() && SocketConnection.this.socket != null && SocketConnection.this.socket.isConnected();
                    }
                }
                boolean current;
                synchronized (SocketConnection.this.threadLock) {
                    // Only the thread still registered as readerThread tears the connection down,
                    // so a thread replaced by connect exits quietly.
                    current = SocketConnection.this.readerThread == this;
                }
                if (current) {
                    SocketConnection.this.disconnect();
                }
            }
        }
    }
}
