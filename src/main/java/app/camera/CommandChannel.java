/*
 * Transport of a ControllableDevice: the two probe sockets of StreamConnectionManager (image data
 * on the primary one, 4-byte commands and status frames on the secondary one), kept alive by its
 * heartbeat. Data read from the primary socket goes to the device's onImageData, data from the
 * secondary socket to its onStatus; send writes a command to the secondary socket. open starts
 * the heartbeat (which connects and reconnects), close stops it and closes the sockets.
 */
package app.camera;

public class CommandChannel extends StreamConnectionManager {
    public final ControllableDevice controllable;

    public CommandChannel(ControllableDevice device) {
        super(device);
        this.controllable = device;
    }

    public void open() {
        startHeartbeat();
    }

    public void close() {
        stopHeartbeat();
    }

    /** Queues a command for the secondary socket; dropped while that socket is not open. */
    public void send(byte[] packet) {
        SocketConnection socket = secondarySocket;
        if (packet != null && socket != null && socket.isConnected()) {
            socket.write(packet, packet.length);
        }
    }

    @Override
    public void dispatchData(SocketConnection socket, byte[] data, int length) {
        byte[] copy = null;
        if (length > 0) {
            copy = new byte[length];
            System.arraycopy(data, 0, copy, 0, length);
        }
        if (primarySocket != null && socket.status == primarySocket.status) {
            if (copy != null) {
                controllable.onImageData(copy);
            }
            socket.setReadTimeout(0);
        } else if (secondarySocket != null && socket.status == secondarySocket.status) {
            if (copy != null) {
                controllable.onStatus(copy);
            }
            socket.setReadTimeout(5000);
        }
    }
}
