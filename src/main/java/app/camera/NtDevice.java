/*
 * Drives a scanning probe over a stream session. It keeps the probe's settings and queued
 * commands, turns them into outgoing packets on each session tick, and turns incoming header,
 * status and image bytes back into state and frame records. reset creates the session if needed
 * and starts its heartbeat. A session such as NtStreamingSession then calls buildAllPackets with a
 * running index and feeds replies to onHeaderData, onImageData and onStatusChanged. isNt, set in
 * attachSession, picks between two packet layouts for both commands and status. A change to auto
 * mode starts an eight-step countdown during which incoming frames are dropped.
 */
package app.camera;

import app.imaging.ScanFrame;
import app.imaging.ScanView;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NtDevice extends ScanView implements NtSession.SessionListener {
    /** 是否启用自动模式 */
    public boolean autoMode;
    /** 倒计数 */
    public int countdown;
    /** 探头是否处于工作状态 */
    public boolean enabled;
    /** 当前工作模式 */
    public int mode;
    /** 增益 */
    public int gain;
    /** 增益设定值 30-105 */
    public int level;
    /** 缩放等级 0-3 */
    public int zoom;
    /** 待发送指令 */
    public int pendingCommand;
    /**
     * zoomPending, focusPending and shutterPending mark zoomValue, focusValue and shutterValue as
     * due; each builder clears its flag, so every value goes out once.
     */
    public boolean zoomPending;
    public int zoomValue;
    public boolean focusPending;
    public int focusValue;
    public int shutterValue;
    public boolean shutterPending;
    /**
     * -1 means no exposure command is queued; buildExposurePacket sends any non-negative value
     * once and then sets it back to -1.
     */
    public int exposureValue = -1;
    /**
     * Created by reset when none exists, or supplied once through attachSession; stop and isOpen
     * go through it.
     */
    public StreamConnectionManager session = null;
    /** 是否 NT 机型 */
    public boolean isNt = false;

    public NtDevice() {
    }

    /**
     * Stops the view first, then the session heartbeat; the session must already exist, which
     * reset ensures.
     */
    @Override
    public void stop() {
        super.stop();
        session.stopHeartbeat();

    }

    /** Ends the session's heartbeat and link, so a released device does not reconnect. */
    @Override
    public void release() {
        session.stopHeartbeat();
    }

    @Override
    public void reset() {
        // Only the first reset creates a session, so a session attached earlier through
        // attachSession is kept and restarted.
        if (session == null) {
            session = new StreamConnectionManager(this);
        }
        session.startHeartbeat();
    }

    @Override
    public void applyJson(JSONObject record) {
        // Values arrive as strings and go through setLevel and setZoom, so they are clamped to
        // 30–105 and 0–3 and mirrored to owner.
        if (record == null) return;

        try {
            int value = 0;
            if (!record.isNull("gain")) {
                value = Integer.parseInt(record.getString("gain"));
                setLevel(value);
            }
            if (!record.isNull("zoom")) {
                value = Integer.parseInt(record.getString("zoom"));
                setZoom(value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void processFrame(byte[] bytes) {
        // Bytes are dropped, not buffered, while the device is off or in the auto-mode countdown.
        if (needsRefresh()) return;
        int rowAmount = frame.feed(bytes);
        // feed returns how many rows the frame now holds; fewer than two means there is no image
        // to deliver yet.
        if (rowAmount < 2) {
            return;
        }

        ScanRecord record = new ScanRecord();
        record.timestamp = frame.lastFrameTime;
        record.probe = owner;
        record.data = frame.buildImage();
        record.mode = getMode();
        record.gain = getGain();
        // In state 1 the record is wrapped with history at the current depth before delivery;
        // onImageData does the same.
        if (state == 1) {
            record = ScanFrame.wrapWithHistory(record, getDepth());
        }
        if (link != null) {
            link.notifyFrame(record);
        }
    }

    @Override
    public void selectPreset(int command) {

        // Commands are ignored until an owner exists; a newly accepted command overwrites any
        // earlier one not yet sent.
        if (owner == null) return;

        // Codes 1–13 are queued for every device type.
        switch (command) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                pendingCommand = command;
                return;
            default:
                break;
        }

        // All remaining codes apply only to reversed owners.
        if (!owner.isReversed())
            return;

        // These codes are queued for any reversed owner; control then falls into the next switch,
        // which leaves them alone.
        switch (command) {
            case 40:
            case 44:
            case 48:
            case 149:
            case 153:
            case 157:
            case 161:
            case 165:
                pendingCommand = command;
        }

        // Code 36 also needs an NT device, so a reversed non-NT owner sending 36 leaves
        // pendingCommand unchanged.
        switch (command) {
            case 36:
                if (isNtDevice()) {
                    pendingCommand = command;
                }
                return;
        }
    }


    @Override
    public boolean isOpen() {
        // Without a session the device reports closed.
        if (session != null) {
            return session.isConnected();
        }

        return false;
    }


    public boolean isNtDevice() {
        return isNt;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setActive(boolean active) {
        // NT devices skip activation entirely, including the base setActive.
        if (isNtDevice()) return;

        super.setActive(active);

        // On activation the owner's stored gain and zoom are reapplied with clamping, and auto
        // mode is cleared, which also restarts the eight-step countdown.
        if (active) {
            int saveGain = owner.getGain();
            int saveZoom = owner.getZoom();

            setLevel(saveGain);
            setZoom(saveZoom);

            setAutoMode(false);
        }
    }

    @Override
    public int getMode() {
        return mode;
    }


    @Override
    public int getGain() {
        return gain;
    }

    @Override
    public void toggleAutoMode() {
        setAutoMode(!enabled);
    }

    /**
     * Resetting countdown to 8 makes the next eight status packets count down, and needsRefresh
     * drops frames until it runs out unless autoMode is true.
     */
    public void setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
        countdown = 8;
    }

    @Override
    public void increaseLevel() {
        // Stops at the 105 ceiling but still writes the level to owner on every press.
        if (level < 105) {
            level = level + 1;
        }

        owner.setGain(level);
    }

    @Override
    public void decreaseLevel() {
        // Stops at the 30 floor and, like increaseLevel, always writes the level to owner.
        if (level > 30) {
            level = level - 1;
        }

        owner.setGain(level);
    }


    @Override
    public void setLevel(int level) {
        // Out-of-range input is clamped rather than rejected, e.g. 120 becomes 105 and 10 becomes
        // 30; the clamped value is mirrored to owner.
        if (level > 105)
            level = 105;
        else if (level < 30)
            level = 30;

        this.level = level;

        owner.setGain(level);
    }

    @Override
    public void setZoom(int zoom) {
        // Clamped to 0–3, the range that fits the two zoom bits of the status packets.
        if (zoom < 0)
            zoom = 0;
        else if (zoom > 3)
            zoom = 3;

        this.zoom = zoom;

        owner.setZoom(zoom);
    }

    public void setFocusLock(boolean isLock) {
        // Only NT devices queue a focus value; the next buildAllPackets call sends it through
        // buildFocusPacket.
        if (!isNtDevice()) return;

        focusValue = isLock ? 1 : 0;
        focusPending = true;
    }

    /**
     * 判断是否暂不处理图像数据
     *
     * @return true-暂不处理，false-可以处理
     */
    public boolean needsRefresh() {
        // Example: enabled, countdown 3 and autoMode false returns true, so the frame is skipped.
        return (!enabled || (countdown > 0 && !autoMode));
    }

    @Override
    public byte[] buildBasicPackets(int index) {
        // Command bytes come before status bytes; either part may be null when nothing is due.
        byte[] cmdBytes = buildPacket(index);
        byte[] dataBytes = buildFramePacket(index);
        return concat(cmdBytes, dataBytes);
    }

    @Override
    public byte[] buildAllPackets(int index) {
        // Each one-shot builder clears its queued state here, so one call consumes every queued
        // value.
        byte[] cmdBytes = buildPacket(index);
        byte[] dataBytes = buildFramePacket(index);
        byte[] exposureBytes = buildExposurePacket(index);
        byte[] zoomBytes = buildZoomPacket(index);
        byte[] focusBytes = buildFocusPacket(index);
        byte[] shutterBytes = buildShutterPacket(index);
        byte[] cmdData = concat(cmdBytes, dataBytes);
        // The final order is shutter, focus, zoom, exposure, command, then status.
        return concat(shutterBytes, concat(focusBytes, concat(zoomBytes, concat(exposureBytes, cmdData))));
    }

    /**
     * 构建探头获取数据命令字节数组
     *
     * @param frameSeq 帧序号
     * @return 命令字节数组, 为 NULL 时代表无需操作
     */
    public byte[] buildPacket(int frameSeq) {
        // NT devices use the 16-byte framed command; others use the 4-byte command.
        if (isNtDevice()) {
            return buildCapturePacket(frameSeq);
        }

        return buildShortCommandPacket(frameSeq);
    }

    /**
     * 构建探头获取数据命令字节数组
     *
     * @return 命令字节数组, 为 NULL 时代表无需操作
     */
    public final byte[] buildCapturePacket(int index) {
        // A value of zero or less means nothing is queued; otherwise the command is taken and
        // cleared so it is sent once.
        int cmd = pendingCommand;
        if (cmd <= 0) {
            return null;
        }
        pendingCommand = 0;

        // Fixed header bytes, length 16 in byte 4, checksum in byte 5, command in byte 8, and
        // zeros for the rest.
        int[] packet = new int[16];
        packet[0] = 85;//0x55
        packet[1] = 170;//0xaa
        packet[2] = 255;//0xff
        packet[3] = 0;
        packet[4] = 16;
        packet[5] = 0;//(0 - (sum)) & 0xff
        packet[6] = 129;//0x81
        packet[7] = 0;
        packet[8] = cmd;
        packet[9] = 0;
        packet[10] = 0;
        packet[11] = 0;
        packet[12] = 0;
        packet[13] = 0;
        packet[14] = 0;
        packet[15] = 0;

        //calculate header checksum
        int sum = 0;
        // Byte 5 is still 0 here, so storing the negated sum mod 256 makes all 16 bytes add to 0
        // mod 256; with command 1 the sum is 85+170+255+16+129+1 = 656, and -656 & 0xff = 112.
        for (int i = 0; i < 16; i++) {
            sum += packet[i];
        }
        sum = 0 - sum;
        sum = sum & 0xff;

        packet[5] = sum;


        return PacketUtil.toBytes(packet);
    }


    /**
     * 构建主动获取探头状态字节数组
     *
     * @param index 帧序号
     * @return 命令字节数组
     */
    public byte[] buildFramePacket(int index) {
        // NT devices get the 24-byte status frame; others get the 4-byte one.
        if (isNtDevice()) {
            return buildNtStatusPacket(index);
        }

        return buildStatusPacket(index);
    }

    /**
     * 构建主动获取探头状态字节数组
     *
     * @return 命令字节数组
     */
    public final byte[] buildStatusPacket(int index) {
        byte[] cmdData = new byte[]{90, -91, 0, 0};
        // Each call during the countdown takes one step; at zero, auto mode follows the reported
        // enabled state and bit 0x20 is set.
        if (countdown > 0) {
            countdown--;
        } else {
            autoMode = enabled;
            cmdData[2] |= 0x20;
        }

        // Bit 0x80 carries auto mode and the low two bits carry zoom.
        if (autoMode) cmdData[2] |= 0x80;
        cmdData[2] |= (byte) (zoom & 0x03);
        // 增益 30-105 映射到 0-127
        cmdData[3] = (byte) ((int) ((level - 30.0) / 75.0 * 127.0 + 0.5) & 0x7F | cmdData[3]);

        // Byte 3 example: level 60 gives (30/75)*127+0.5 = 51.3, so 51; level 30 gives 0 and level
        // 105 gives 127.
        return cmdData;
    }

    /**
     * 构建主动获取探头状态字节数组
     *
     * @return 命令字节数组
     */
    public final byte[] buildNtStatusPacket(int index) {
        // Once the countdown is over, this packet goes out only for even indexes; during the
        // countdown every call builds one.
        if (countdown <= 0 && (index % 2) != 0) return null;

        if (countdown > 0) {
            countdown--;
        } else {
            this.autoMode = enabled;
        }

        // Byte 14 carries the remaining countdown, 15 auto mode, 17 the unscaled level and 19
        // zoom; bytes 16 and 18 are fixed at 1.
        int[] cmd = new int[24];
        cmd[0] = 0x55;
        cmd[1] = 0xaa;
        cmd[2] = 0xff;
        cmd[3] = 0x00;
        cmd[4] = 24;
        cmd[5] = 0x00;//(0 - (sum)) & 0xff
        cmd[6] = 0;
        cmd[7] = 0;
        cmd[8] = 0;
        cmd[9] = 0;
        cmd[10] = 0;
        cmd[11] = 0;
        cmd[12] = 0;
        cmd[13] = 0;
        cmd[14] = countdown & 0xFF;
        cmd[15] = (autoMode ? 1 : 0) & 0xFF;
        cmd[16] = 1;
        cmd[17] = level & 0xFF;
        cmd[18] = 1;
        cmd[19] = (zoom & 0x03) & 0xFF;
        cmd[20] = 0;
        cmd[21] = 0;
        cmd[22] = 0;
        cmd[23] = 0;

        //calculate header checksum
        int sum = 0;
        // Same checksum rule as the capture packet: byte 5 makes all 24 bytes add to 0 mod 256.
        for (int i = 0; i < cmd.length; i++) {
            sum += cmd[i];
        }
        sum = 0 - sum;
        sum = sum & 0xff;

        cmd[5] = sum & 0xFF;
        return PacketUtil.toBytes(cmd);
    }

    public final byte[] buildShortCommandPacket(int index) {

        // Sends the queued command twice after a two-byte header; for reversed owners the second
        // copy is zero.
        if (pendingCommand > 0) {
            byte[] cmd = new byte[4];
            cmd[0] = (byte) Integer.parseInt("5C", 16);
            cmd[1] = (byte) Integer.parseInt("C5", 16);
            cmd[2] = (byte) pendingCommand;
            cmd[3] = (byte) pendingCommand;

            if (owner != null && owner.isReversed()) {
                cmd[3] = (byte) 0;
            }

            // Cleared so the command goes out once.
            pendingCommand = 0;
            return cmd;
        }

        return null;
    }

    public byte[] buildExposurePacket(int index) {


        // Exposure uses the -1 sentinel instead of a pending flag.
        if (exposureValue < 0) return null;

        int[] cmdData = new int[16];
        cmdData[0] = 85;
        cmdData[1] = 170;//AA
        cmdData[2] = 255;//FF
        cmdData[3] = 0;
        cmdData[4] = 16;
        cmdData[5] = 0;//(0 - (sum)) & 0xff
        cmdData[6] = 133;//85
        cmdData[7] = 0;
        cmdData[8] = (byte) (exposureValue & 0xFF);
        cmdData[9] = 0;
        cmdData[10] = 0;
        cmdData[11] = 0;
        cmdData[12] = 0;
        cmdData[13] = 0;
        cmdData[14] = 0;
        cmdData[15] = 0;

        int sum = 0;
        for (int i = 0; i < cmdData.length; i++) {
            sum += cmdData[i];
        }
        sum = 0 - sum;
        sum = sum & 0xff;

        cmdData[5] = sum & 0xFF;


        exposureValue = -1;
        return PacketUtil.toBytes(cmdData);
    }

    public byte[] buildZoomPacket(int index) {
        // The flag is cleared before building, so each zoom request is sent once; the frame
        // matches the exposure one except byte 6 and the value in byte 8.
        if (!zoomPending) return null;
        zoomPending = false;
        int[] cmdData = new int[16];
        cmdData[0] = 85;
        cmdData[1] = 170;//AA
        cmdData[2] = 255;//FF
        cmdData[3] = 0;
        cmdData[4] = 16;
        cmdData[5] = 0;//(0 - (sum)) & 0xff
        cmdData[6] = 132;//84
        cmdData[7] = 0;
        cmdData[8] = (byte) (zoomValue & 0xFF);
        cmdData[9] = 0;
        cmdData[10] = 0;
        cmdData[11] = 0;
        cmdData[12] = 0;
        cmdData[13] = 0;
        cmdData[14] = 0;
        cmdData[15] = 0;

        int sum = 0;
        for (int i = 0; i < cmdData.length; i++) {
            sum += cmdData[i];
        }
        sum = 0 - sum;
        sum = sum & 0xff;

        cmdData[5] = sum & 0xFF;

        return PacketUtil.toBytes(cmdData);
    }

    public byte[] buildFocusPacket(int index) {
        // Same frame as zoom with a different byte 6; setFocusLock stores 1 for locked and 0 for
        // unlocked.
        if (!focusPending) return null;
        focusPending = false;
        int[] cmdData = new int[16];
        cmdData[0] = 85;
        cmdData[1] = 170;//AA
        cmdData[2] = 255;//FF
        cmdData[3] = 0;
        cmdData[4] = 16;
        cmdData[5] = 0;//(0 - (sum)) & 0xff
        cmdData[6] = 242;//F2
        cmdData[7] = 0;
        cmdData[8] = (byte) (focusValue & 0xFF);
        cmdData[9] = 0;
        cmdData[10] = 0;
        cmdData[11] = 0;
        cmdData[12] = 0;
        cmdData[13] = 0;
        cmdData[14] = 0;
        cmdData[15] = 0;

        int sum = 0;
        for (int i = 0; i < cmdData.length; i++) {
            sum += cmdData[i];
        }
        sum = 0 - sum;
        sum = sum & 0xff;

        cmdData[5] = sum & 0xFF;

        return PacketUtil.toBytes(cmdData);
    }

    public byte[] buildShutterPacket(int index) {
        // Same frame again, carrying the low byte of shutterValue in byte 8.
        if (!shutterPending) return null;
        shutterPending = false;
        int[] cmdData = new int[16];
        cmdData[0] = 85;
        cmdData[1] = 170;//AA
        cmdData[2] = 255;//FF
        cmdData[3] = 0;
        cmdData[4] = 16;
        cmdData[5] = 0;//(0 - (sum)) & 0xff
        cmdData[6] = 130;//82
        cmdData[7] = 0;
        cmdData[8] = (byte) (shutterValue & 0xFF);
        cmdData[9] = 0;
        cmdData[10] = 0;
        cmdData[11] = 0;
        cmdData[12] = 0;
        cmdData[13] = 0;
        cmdData[14] = 0;
        cmdData[15] = 0;

        int sum = 0;
        for (int i = 0; i < cmdData.length; i++) {
            sum += cmdData[i];
        }
        sum = 0 - sum;
        sum = sum & 0xff;

        cmdData[5] = sum & 0xFF;

        return PacketUtil.toBytes(cmdData);
    }


    @Override
    public void onStatusChanged(boolean opened) {
        if (link != null) {
            link.notifyProbeChanged(opened);
        }

        // On open, the owner's stored zoom and gain are reapplied so later packets carry them;
        // gain passes through setLevel's 30–105 clamp.
        if (opened) {
            int savedZoom = owner.getZoom();
            int savedGain = owner.getGain();

            setZoom(savedZoom);
            setLevel(savedGain);
        }
    }

    @Override
    public void onImageData(byte[] data) {
        // The inverse of needsRefresh: data passes only when enabled and either auto mode is on or
        // the countdown is over.
        if (enabled && (autoMode || countdown <= 0)) {
            // 67725 bytes is 129 blocks of 525; any other length is ignored.
            if (data.length != 67725) {
                return;
            }
            // 128 个数据块，每块 525 字节，块内偏移 12 处为 512 字节图像数据
            ArrayList<Byte> list = new ArrayList<>();
            // Block 0 is skipped; blocks 1–128 each add 512 bytes from offset 12, giving 65536
            // bytes. The last index read is 128*525+12+511 = 67723, inside the array.
            for (int i = 1; i <= 128; i++) {
                byte[] block = new byte[512];
                for (int j = 0; j < 512; j++) {
                    block[j] = (byte) (data[i * 525 + 12 + j] & 0xff);
                }
                PacketUtil.appendBytes(list, block, 512);
            }
            ScanRecord record = new ScanRecord();
            // Unlike processFrame, the timestamp is taken when the data arrives.
            record.timestamp = new Date();
            record.data = PacketUtil.listToBytes(list);
            record.mode = getMode();
            record.gain = getGain();
            record.probe = owner;
            if (state == 1) {
                record = ScanFrame.wrapWithHistory(record, getDepth());
            }
            if (link != null) {
                link.notifyFrame(record);
            }
        }
    }

    @Override
    public void onHeaderData(byte[] cmd) {

        // Only 512-byte headers are parsed: the low two bits of byte 10 give enabled, the low
        // seven bits of byte 11 give gain, and byte 12 gives mode.
        if (cmd.length == 512) {
            int enabledBits = (cmd[10] & 0xff) & 0x03;
            int rawGain = (cmd[11] & 0xff) & 0x7F;
            int rawMode = cmd[12] & 0xff;
            boolean wasEnabled = enabled;
            enabled = enabledBits > 0;
            mode = rawMode;
            gain = rawGain;
            // The link is told to freeze or unfreeze only when enabled changes, not on every
            // header.
            if (wasEnabled != this.enabled && link != null) {
                link.setFrozen(enabled);
            }
        }
    }

    @Override
    public void onStatusPacket(byte[] packet) {
        // Accepts only packets that start with the same two bytes buildStatusPacket writes.
        if (packet.length >= 4 && packet[0] == 90 && packet[1] == -91) {
            boolean wasEnabled = enabled;
            if ((packet[2] & 0x80) != 0) {
                enabled = true;
            } else {
                enabled = false;
            }
            // Mode comes from the low two bits of byte 2. Gain reverses the outgoing mapping: raw
            // 51 gives 51/127*75+30+0.5 = 60.6, so 60.
            mode = packet[2] & 3;
            // 0-127 映射到增益 30-105
            gain = (int) ((packet[3] & 0x7f) / 127.0 * 75.0 + 30.0 + 0.5);
            // The power hook and the link freeze run only when enabled changes.
            if (wasEnabled != enabled) {
                onPowerChanged(enabled);
                if (link != null) {
                    link.setFrozen(enabled);
                }
            }
        }
    }

    /**
     * Empty hook for subclasses, called on each power transition.
     */
    public void onPowerChanged(boolean enabled) {
    }

    public void attachSession(StreamConnectionManager connection) {
        // Only the first session is kept and later calls are ignored; isNt becomes true when its
        // device tag is "NT", as NtSession reports.
        if (this.session == null) {
            this.session = connection;
            isNt = session.getDeviceTag().equals("NT");
        }
    }


}
