/*
 * Tracks a probe's reported power, gain, mode, harmonic, dynamic range and status code, and queues
 * 4-byte status commands. Setters do not send anything themselves: they fill commandValue or
 * lastValue and set active. buildStatusPacket then builds one packet per call while active, until
 * the countdown reaches zero. Incoming status is found by its AB BA header and decoded into the
 * fields, and power or status-code changes are forwarded to link. A harmonic or dynamic-range
 * value that equals the last one sent is sent first as a different value, then restored on the
 * next readBytes that returns data.
 */
package app.camera;

import app.imaging.BaseTuning;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendedDevice extends BaseTuning {
    /** 探头是否开启 */
    public boolean powerOn;
    /** 增益 30-105 */
    public int gain;
    /** 工作模式 */
    public int mode;
    /** 是否启用自动模式 */
    public boolean autoFlag;
    /** 倒计数 */
    public int countdown;
    /** 待发送指令 */
    public int commandValue;
    /** 待发送的模式值 */
    public int lastValue;
    /** 是否有待发送的状态指令 */
    public boolean active;
    /** 是否谐波 */
    public boolean harmonic;
    /** 动态范围 */
    public int drValue;
    /** 状态码 */
    public int statusCode;
    /** 当前谐波状态 */
    public boolean harmonicState;
    /** 待重新发送的谐波状态 */
    public boolean pendingHarmonic;
    /** 是否需要重新发送谐波状态 */
    public boolean harmonicChanged;
    /** 当前动态范围 */
    public int drState;
    /** 待重新发送的动态范围 */
    public int pendingDr;
    /** 是否需要重新发送动态范围 */
    public boolean drChanged;

    @Override
    public void setAutoMode(boolean autoMode) {
        this.autoFlag = autoMode;
        countdown = 8;

        // Starting a new burst clears any step command and repeats the current mode; a burst
        // already running keeps its queued values.
        if (!active) {
            commandValue = 0;
            lastValue = mode;
            active = true;
        }
    }

    /**
     * 判断是否暂不处理图像数据
     *
     * @return true-暂不处理，false-可以处理
     */
    @Override
    public boolean needsRefresh() {
        return (!powerOn || (!autoFlag && countdown > 0));
    }

    /**
     * 构建获取探头状态字节数组
     *
     * @return 命令字节数组
     */
    @Override
    public byte[] buildStatusPacket(int index) {
        // Nothing is sent unless a setter started a burst.
        if (!active) return null;

        // The packet built when countdown is already zero is the last one of the burst.
        if (countdown <= 0) {
            active = false;
        }

        byte[] packet = new byte[]{90, -91, 0, 0};

        if (countdown > 0) {
            countdown -= 1;
        } else {
            this.autoFlag = powerOn;
        }

        // Byte 2 carries auto mode in bit 0x80 and lastValue in the low two bits; byte 3 carries
        // the step code.
        packet[2] |= (byte) (autoFlag ? 0x80 : 0);
        packet[2] |= (byte) (lastValue & 3 & 0xFF);
        packet[3] |= (byte) (commandValue & 0x7F & 0xFF);
        // The step code goes out in one packet only.
        if (commandValue != 0) {
            commandValue = 0;
        }

        return packet;
    }

    @Override
    public byte[] readBytes(int index) {
        // Queued harmonic and dr values are restored only after super has produced bytes, so the
        // substitute value is sent first.
        byte[] cmdBytes = super.readBytes(index);
        if (cmdBytes != null) {
            if (harmonicChanged) {
                setHarmonic(pendingHarmonic);
                harmonicChanged = false;
            }
            if (drChanged) {
                setDr(pendingDr);
                drChanged = false;
            }
        }

        return cmdBytes;
    }

    /**
     * 是否谐波
     *
     * @return 谐波，true-是，false-否
     */
    @Override
    public boolean isHarmonic() {
        return harmonic;
    }

    @Override
    public void setHarmonic(boolean harmonic) {
        // Example: with state false, setHarmonic(false) sends true now and stores false in
        // pendingHarmonic; the next readBytes with data calls setHarmonic(false), which now
        // differs and sends false.
        if (harmonic != harmonicState) {
            super.setHarmonic(harmonic);
            harmonicState = harmonic;
        } else {
            // 值未变化时先发送相反值，再在下一次发送时恢复
            harmonicChanged = true;
            pendingHarmonic = harmonic;
            super.setHarmonic(!harmonicState);
            harmonicState = !harmonicState;
        }
    }

    /**
     * 获取动态范围值，用于构建动态范围命令字节数组
     *
     * @return 动态范围值
     */
    @Override
    public int getDrValue() {
        // Rounds down to a multiple of 10, e.g. 57 becomes 50.
        int value = (drValue / 10) * 10;

        return (byte) (value & 0xFF);
    }

    /**
     * 设置动态范围值
     *
     * @param value 动态范围值
     */
    @Override
    public void setDr(int value) {
        // Same scheme as setHarmonic: with drState 40, setDr(40) sends 41 first and restores 40 on
        // the next readBytes with data.
        if (value != this.drState) {
            super.setDr(value);
            this.drState = value;
        } else {
            // 值未变化时先发送另一个值，再在下一次发送时恢复
            drChanged = true;
            pendingDr = value;
            super.setDr(drState + 1);
            drState = drState + 1;
        }
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public boolean isEnabled() {
        return powerOn;
    }

    @Override
    public void toggleAutoMode() {
        setAutoMode(!powerOn);
    }

    @Override
    public void increaseLevel() {
        // Step code 90 goes into byte 3 of the next packet; a new burst takes the auto flag and
        // mode from the current reported state.
        commandValue = 90;
        if (!active) {
            autoFlag = powerOn;
            lastValue = mode;
        }
        active = true;
    }

    @Override
    public void decreaseLevel() {
        // Step code 85 is the other direction; if both are called before a send, the later one
        // wins.
        commandValue = 85;
        if (!active) {
            autoFlag = powerOn;
            lastValue = mode;
        }
        active = true;
    }

    @Override
    public void setZoom(int value) {

        // Out-of-range zoom is ignored, not clamped; the value goes into lastValue, the same two
        // bits that otherwise carry mode.
        if (value < 0 || value > 3) return;

        lastValue = value;
        if (!active) {
            autoFlag = powerOn;
            commandValue = 0;
        }
        active = true;
    }

    @Override
    public void applyJson(JSONObject record) {

        try {
            // Keys are read as strings and parsed; harmonic is applied only when it differs from
            // the reported state, while dr always goes through setDr's resend logic.
            int value = 0;
            if (!record.isNull("gain")) {
                value = Integer.parseInt(record.getString("gain"));
                setLevel(value);
            }

            if (!record.isNull("harmonic")) {
                value = Integer.parseInt(record.getString("harmonic"));
                boolean isHarmonic = value == 1;
                if (isHarmonic() != isHarmonic) {
                    setHarmonic(isHarmonic);
                }
            }
            if (!record.isNull("dr")) {
                value = Integer.parseInt(record.getString("dr"));
                setDr(value);
            }
            if (!record.isNull("enhance")) {
                value = Integer.parseInt(record.getString("enhance"));
                setEnhance(value);
            }
            if (!record.isNull("focus")) {
                value = Integer.parseInt(record.getString("focus"));
                setFocus(value);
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
    public void setLevel(int level) {


    }


    @Override
    public int getGain() {
        return gain;
    }

    @Override
    public void onStatusPacket(byte[] packet) {
        byte[] tmp = null;
        boolean hasValue = false;
        boolean isEnabled = powerOn;
        int state = statusCode;
        // Packets shorter than 12 bytes leave the fields untouched, but the change checks below
        // still run.
        if (packet.length >= 12) {
            int allowed = packet.length - 12;
            // 从后向前查找 AB BA 包头
            for (int offset = allowed; offset >= 0; offset--) {
                // The header found last, with at least 12 bytes from its start, wins; everything
                // from it to the end is copied.
                if (packet[offset] != (byte) 171 || packet[offset + 1] != (byte) 186) continue;
                tmp = new byte[packet.length - offset];
                for (int i = 0; i < tmp.length; i++) {
                    tmp[i] = packet[i + offset];
                }
                hasValue = true;
                break;
            }
            if (hasValue) {
                packet = tmp;
                if ((packet[2] & 0x80) != (byte) 0) {
                    powerOn = true;
                } else {
                    powerOn = false;
                }

                // Gain uses six bits: raw 63 gives 105, 0 gives 30, and 32 gives 32/63*75+30.5 =
                // 68.6, so 68.
                gain = (int) ((packet[4] & 63) / 63.0 * 75.0 + 30.0 + 0.5);
                mode = (packet[5] & 3);
                harmonic = packet[6] != 0;
                drValue = packet[7] & 255;
                statusCode = packet[3] & 255;
            }
        }
        // Compared with the values saved before parsing, so notifications fire only on real
        // changes.
        if (isEnabled != powerOn) {
            onPowerChanged(powerOn);
            if (link != null) {
                link.setFrozen(powerOn);
            }
        }

        if (state != statusCode && link != null) {
            link.notifyState(statusCode);
        }
    }
}
