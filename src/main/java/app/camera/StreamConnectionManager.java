/*
 * Links a ScanView device to two sockets and moves traffic between them on worker threads.
 * HeartbeatThread calls pollDevice every 100 ms. While disconnected, pollDevice retries
 * connectSockets on every tenth tick. While connected, it writes pingPayload to the primary socket
 * and the device's output to the secondary one. Sockets report back through updateConnection,
 * dispatchData and disconnect. Once both are up, a SendQueueThread hands primary data to
 * device.processFrame and secondary data to device.onCommand until disconnect shuts it down.
 */
package app.camera;

import app.imaging.ScanView;

import java.util.ArrayList;

public class StreamConnectionManager
{
    public ScanView device;
    public int tickCount;
    public HeartbeatThread heartbeat;
    public byte[] pingPayload;
    public boolean connected;
    public Object lock;
    public SendQueueThread receiveQueue;
    public SocketConnection primarySocket;
    public SocketConnection secondarySocket;

    public String getDeviceTag()
    {
        return "DF";
    }

    public StreamConnectionManager(ScanView device)
    {
        tickCount = 0;
        heartbeat = null;
        pingPayload = new byte[4];
        connected = false;
        lock = new Object();
        receiveQueue = null;
        this.device = device;
    }

    public synchronized void updateConnection(SocketConnection socket)
    {
        boolean wasConnected = connected;

        // connected turns true only when both sockets report connected; only disconnect sets it
        // false again.
        if (secondarySocket != null && secondarySocket.isConnected() && primarySocket != null && primarySocket.isConnected())
            connected = true;

        if (connected)
        {
            if (primarySocket != null)
                primarySocket.setReadTimeout(0);

            if (secondarySocket != null)
                secondarySocket.setReadTimeout(5000);
        }

        // device.setActive is called only when the state changes, so repeated calls with both
        // sockets up don't notify it again; both sockets' threads call here, hence synchronized.
        if (wasConnected != connected)
            device.setActive(connected);

        if (!wasConnected && connected)
        {
            // Creation under lock pairs with shutdown in disconnect, so at most one send thread is
            // held in receiveQueue.
            synchronized (lock)
            {
                if (receiveQueue == null)
                {
                    receiveQueue = new SendQueueThread();
                    receiveQueue.setPriority(5);
                    receiveQueue.start();
                }
            }
        }
    }

    public void dispatchData(SocketConnection socket, byte[] data, int length)
    {
        // A larger buffer is trimmed to a copy of length bytes, so the device receives exactly
        // what was read. A length of 0 or less queues nothing but still resets the timeout.
        if (length > 0)
        {
            if (data.length > length)
            {
                byte[] trimmed = new byte[length];
                System.arraycopy(data, 0, trimmed, 0, length);
                data = trimmed;
            }
        }
        else
        {
            data = null;
        }

        // Sockets are told apart by their status tag, 2 for primary and 3 for secondary, as set in
        // connectSockets.
        if (primarySocket != null && socket.status == primarySocket.status)
        {
            if (data != null && device != null)
            {
                // receiveQueue is read once into a local, so disconnect nulling the field between the
                // check and the call can't cause a NullPointerException.
                SendQueueThread queue = receiveQueue;
                if (queue != null)
                    queue.enqueueData(data);
            }

            socket.setReadTimeout(0);
        }
        else if (secondarySocket != null && socket.status == secondarySocket.status)
        {
            if (data != null && device != null)
            {
                SendQueueThread queue = receiveQueue;
                if (queue != null)
                    queue.enqueueCommand(data);
            }

            socket.setReadTimeout(5000);
        }
    }

    public synchronized void startHeartbeat()
    {
        // This shares its monitor with stopHeartbeat and pollDevice; a call while the thread is
        // still running is ignored.
        if (heartbeat != null && heartbeat.isRunning())
            return;

        heartbeat = new HeartbeatThread();
        heartbeat.start();
    }

    public synchronized void disconnect(SocketConnection socket)
    {
        // Clearing connected and shutting the send thread down lets the next successful
        // updateConnection start a fresh one. device.setActive(false) fires only if the manager
        // was connected.
        boolean wasConnected = connected;

        connected = false;

        if (wasConnected)
            device.setActive(false);

        if (!connected)
        {
            synchronized (lock)
            {
                if (receiveQueue != null)
                {
                    receiveQueue.shutdown();
                    receiveQueue = null;
                }
            }
        }
    }

    public synchronized void stopHeartbeat()
    {
        // stopRunning only lets the loop end after its current pass; closing the sockets makes the
        // next connectSockets create new ones.
        if (heartbeat != null)
            heartbeat.stopRunning();

        heartbeat = null;
        closeSockets();
    }

    public synchronized boolean isConnected()
    {
        return connected;
    }

    public synchronized void pollDevice()
    {
        tickCount++;

        if (!isConnected())
        {
            // Reconnects are tried on ticks 10, 20, 30 and so on.
            if (tickCount % 10 == 0)
                connectSockets();
            return;
        }

        // Each write uses a 2000 timeout; the device is asked for output for the current tick
        // number.
        if (primarySocket != null)
            primarySocket.write(pingPayload, 2000);

        if (device != null)
        {
            byte[] output = device.buildBasicPackets(tickCount);

            if (output != null && secondarySocket != null)
                secondarySocket.write(output, 2000);
        }
    }

    public void connectSockets()
    {
        // Sockets are created lazily and reused across attempts; the status tags set here are what
        // dispatchData routes on.
        if (primarySocket == null)
        {
            primarySocket = new SocketConnection(this);
            primarySocket.status = 2;
        }

        if (!primarySocket.isConnected())
            primarySocket.connect(ProbeHosts.host(), 5002, 990);

        if (secondarySocket == null)
        {
            secondarySocket = new SocketConnection(this);
            secondarySocket.status = 3;
        }

        if (!secondarySocket.isConnected())
            secondarySocket.connect(ProbeHosts.host(), 5003, 990);
    }

    public void closeSockets()
    {
        if (primarySocket != null)
        {
            primarySocket.disconnect();
            primarySocket = null;
        }

        if (secondarySocket != null)
        {
            secondarySocket.disconnect();
            secondarySocket = null;
        }
    }

    /**
     * An exception during the 100 ms sleep is printed and the loop carries on; only stopRunning
     * ends it.
     */
    public class HeartbeatThread extends Thread
    {
        public boolean running;

        public HeartbeatThread()
        {
            running = true;
        }

        public void stopRunning()
        {
            running = false;
        }

        public boolean isRunning()
        {
            return running;
        }

        @Override
        public void run()
        {
            while (running)
            {
                pollDevice();

                try
                {
                    Thread.sleep(100L);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * dataQueue holds data passed to enqueueData from the primary socket, and commandQueue
     * holds commands from the secondary socket. Each list is guarded by its own monitor.
     */
    public class SendQueueThread extends Thread
    {
        public ArrayList<byte[]> dataQueue;
        public ArrayList<byte[]> commandQueue;
        public volatile boolean stopped;
        public int queuedBytes;

        public SendQueueThread()
        {
            dataQueue = new ArrayList<>();
            queuedBytes = 0;
            commandQueue = new ArrayList<>();
            stopped = false;
        }

        /**
         * Queued items are discarded; an item already taken out finishes processing before run
         * sees stopped.
         */
        public void shutdown()
        {
            synchronized (dataQueue)
            {
                dataQueue.clear();
            }
            synchronized (commandQueue)
            {
                commandQueue.clear();
            }
            stopped = true;
        }

        public void enqueueData(byte[] data)
        {
            boolean full;

            // queuedBytes counts bytes waiting in dataQueue and drops as run takes them; 83,900
            // queued plus a 200-byte chunk gives 84,100, which triggers the pause.
            synchronized (dataQueue)
            {
                dataQueue.add(data);
                queuedBytes += data.length;
                full = queuedBytes > 84000;
            }

            // Slow the producer down while the queue is large
            if (full)
            {
                try
                {
                    Thread.sleep(10L);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        public void enqueueCommand(byte[] data)
        {
            synchronized (commandQueue)
            {
                commandQueue.add(data);
            }
        }

        @Override
        public void run()
        {
            super.run();

            while (!stopped)
            {
                // Each pass takes at most one data item and one command, so a data backlog doesn't
                // hold commands back. Processing runs outside the locks, so producers aren't
                // blocked meanwhile.
                while (dataQueue.size() > 0 || commandQueue.size() > 0)
                {
                    byte[] data = null;
                    byte[] command = null;

                    synchronized (dataQueue)
                    {
                        if (dataQueue.size() > 0)
                        {
                            data = dataQueue.get(0);
                            dataQueue.remove(0);
                            queuedBytes -= data.length;
                        }
                    }

                    if (data != null)
                        device.processFrame(data);

                    synchronized (commandQueue)
                    {
                        if (commandQueue.size() > 0)
                        {
                            command = commandQueue.get(0);
                            commandQueue.remove(0);
                        }
                    }

                    if (command != null)
                        device.onCommand(command);
                }

                // With both queues empty, the thread checks again every 5 ms until shutdown sets
                // stopped.
                try
                {
                    Thread.sleep(5L);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
    }
}
