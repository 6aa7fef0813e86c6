/*
 * Parses a framed incoming byte stream into the base scanner's statusData, auxSettings and
 * pwSettings, and reports changes as JSON-like strings to listener. parseBytes accumulates bytes
 * in buffer and dispatches on a two-byte header: a 4-byte status frame sets channelMode and
 * upsideDown, and three 16-byte frames fill the settings objects, the last optionally followed by
 * flow and angle blocks. getMode, getFlowState and the flow getters then derive their results from
 * that parsed state, so they reflect only the frames received so far.
 */
package app.imaging;

import app.camera.Encoder;
import app.camera.ScanRecord;
import lookup.FlowLookup;
import java.util.ArrayList;
import java.util.List;

public class FlowDevice extends BaseScanner {
    public FrameProcessor leftChannel;
    public FrameProcessor rightChannel;
    /**
     * Holds received bytes as boxed Byte values; parseBytes consumes whole frames from the front.
     */
    public ArrayList buffer;
    // Tangent numerators (over 16) for the flow angle, indexed by the 7-bit angle code
    public int[] angleTable;
    public boolean upsideDown;

    public FlowDevice() {
        // Eighteen entries, so only 7-bit angle codes 0 to 17 are accepted by parseBytes.
        angleTable = new int[]{0, 1, 3, 4, 6, 7, 9, 11, 13, 16, 19, 23, 28, 34, 44, 60, 90, 127};
        buffer = new ArrayList();
    }

    /**
     * Removes the element at index_from once per position in the range, because each removal
     * shifts the rest left; removing 0 to 4 drops the first four elements.
     */
    public final void removeRange(List list, int index_from, int index_to) {
        if (index_from >= index_to) {
            return;
        }
        for (int i = index_from; i < index_to; i++) {
            list.remove(index_from);
        }
    }

    public final void appendBytes(List list, byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            list.add(Byte.valueOf(bytes[i]));
        }
    }

    public final byte[] toByteArray(List list) {
        byte[] bytes = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            bytes[i] = (byte) list.get(i);
        }
        return bytes;
    }

    public boolean isUpsideDown() {
        return upsideDown;
    }

    @Override
    public int isIdle() {
        // Returns 1 also when the base mode is 1 or 3, since getMode folds those into 0.
        return (this.getMode() == 0) ? 1 : 0;
    }

    @Override
    public void setOrientation(boolean flag) {
        // Encoder parameter 8 is set to 6 when flag is true and to 4 otherwise.
        super.setOrientation(flag);
        if (flag) {
            Encoder.getInstance().setParameter(8, 6);
        } else {
            Encoder.getInstance().setParameter(8, 4);
        }
    }

    @Override
    public void receiveBytes(byte[] bytes) {
        super.receiveBytes(bytes);
    }

    @Override
    public int getRawFlow() {
        // Uses only the low byte of the flow value, doubled, so the result lies in 0 to 510.
        return (pwSettings.getFlowValue() & 0xFF) * 2;
    }

    @Override
    public int getScaledFlow() {
        int value = (pwSettings.getFlowValue() & 0xFF) * 2;
        int mode = this.getMode();
        int scale = FlowLookup.scaleByMode[mode];
        // Rounds to the nearest multiple of scale: with a value of 100 and a scale of 8, (4 + 100)
        // / 8 gives 13.
        return (scale / 2 + value) / scale;
    }

    @Override
    public void parseBytes(byte[] buff) {
        super.parseBytes(buff);
        // Uses the base getMode, not the override, so only a base mode of exactly 2 selects
        // leftChannel.
        this.activeChannel = (super.getMode() == 2 ? this.leftChannel : this.rightChannel);
        this.appendBytes(this.buffer, buff);
        while (this.buffer.size() >= 4) {
            // Each pass takes a snapshot of the whole buffer, so packet can hold bytes past the
            // current frame.
            byte[] packet = this.toByteArray(this.buffer);
            boolean flag;
            if ((packet[0] & 0xFF) == 0x5A && (packet[1] & 0xFF) == 0xA5) {
                // 4-byte status packet: channel mode bits and orientation flag
                int channel_id = (packet[2] & 12) >> 2;
                if (channel_id == 2) {
                    this.channelMode = 2;
                } else if (channel_id == 3) {
                    this.channelMode = 3;
                } else {
                    this.channelMode = 0;
                }
                // Bit 7 of byte 3 gives the orientation, and the listener is told only when it
                // changes.
                if ((packet[3] & 0x80) == 0) {
                    flag = false;
                } else {
                    flag = true;
                }
                if (flag != this.upsideDown) {
                    this.upsideDown = flag;
                    if (listener != null) {
                        listener.onMessage(new StringBuilder().append("{'duman_upsidedown':").append(this.upsideDown).append("}").toString());
                    }
                }
                this.removeRange(this.buffer, 0, 4);
            } else if ((packet[0] & 0xFF) == 0x5F && (packet[1] & 0xFF) == 0xF5) {
                // A 16-byte frame that is still incomplete ends the call without the final clear,
                // so it stays in buffer until the rest of it arrives.
                if (this.buffer.size() < 16) {
                    return;
                }
                statusData.setField6(packet[6] & 0xFF);
                statusData.setField8(((byte) (packet[8] & 0xFF)));
                statusData.setField10(((byte) (packet[10] & 0xFF)));
                statusData.setField11(((byte) (packet[11] & 0xFF)));
                this.removeRange(this.buffer, 0, 16);
            } else if ((packet[0] & 0xFF) == 0x58 && (packet[1] & 0xFF) == 0x85) {
                if (this.buffer.size() < 16) {
                    return;
                }
                auxSettings.setField4((byte) (packet[4] & 0xFF));
                auxSettings.setField5((byte) (packet[5] & 0xFF));
                auxSettings.setField6((byte) (packet[6] & 0xFF));
                auxSettings.setField7((byte) (packet[7] & 0xFF));
                auxSettings.setField8((byte) (packet[8] & 0xFF));
                auxSettings.setField9((byte) (packet[9] & 0xFF));
                auxSettings.setField10((byte) (packet[10] & 0xFF));
                auxSettings.setField11((byte) (packet[11] & 0xFF));
                auxSettings.setField12((byte) (packet[12] & 0xFF));
                auxSettings.setField13((byte) (packet[13] & 0xFF));
                this.removeRange(this.buffer, 0, 16);
            } else if ((packet[0] & 0xFF) == 0x59 && (packet[1] & 0xFF) == 0x95) {
                if (this.buffer.size() < 16) {
                    return;
                }
                pwSettings.setField4((byte) (packet[4] & 0xFF));
                pwSettings.setField5((byte) (packet[5] & 0xFF));
                pwSettings.setField6((byte) (packet[6] & 0xFF));
                pwSettings.setField7((byte) (packet[7] & 0xFF));
                pwSettings.setField8((byte) (packet[8] & 0xFF));
                pwSettings.setField9((byte) (packet[9] & 0xFF));
                pwSettings.setField10((byte) (packet[10] & 0xFF));
                pwSettings.setField11((byte) (packet[11] & 0xFF));
                this.removeRange(this.buffer, 0, 16);
                // Optional flow measurement block
                if (packet.length >= 22 && packet[16] == 1) {
                    float vesselDiameter = (packet[17] & 0xFF) / 10f;
                    // Little-endian 16-bit values: bytes 0x2C and 0x01 give 300, or 30.0 once
                    // divided by 10 for volume.
                    int flowSpeed = (packet[18] & 0xFF) | ((packet[19] & 0xFF) << 8);
                    float flowVolume = ((packet[20] & 0xFF) | ((packet[21] & 0xFF) << 8)) / 10f;
                    if (this.getFlowState() == ScanRecord.MODE_PW && listener != null) {
                        listener.onMessage(new StringBuilder().append("{'pw_flow':{'vesssel_diameter':").append(vesselDiameter).append(",'volume_of_flow':").append(flowVolume).append(",'flow_speed':").append(flowSpeed).append("}}").toString());
                    }
                }
                // Optional flow angle block: sign bit plus 7-bit index into angleTable
                if (packet.length >= 24 && packet[22] == 1) {
                    short angleCode = packet[23];
                    int sign = (angleCode & 0x80) >> 7 != 0 ? -1 : 1;
                    // Code 0x89 gives a sign of -1 and index 9, so the tangent is -16/16 and the
                    // angle is -45 degrees.
                    int tableIndex = angleCode & ~0x80 & 0xFF;
                    int[] table = this.angleTable;
                    if (tableIndex >= table.length) {
                        // This return, like the one for an unchanged angle below, leaves parseBytes
                        // without the final clear, so the unparsed bytes stay in buffer for the next
                        // call.
                        return;
                    }
                    double angle = Math.atan(sign * table[tableIndex] / 16.0);
                    // Shift by 12 degrees (in radians) depending on steer direction and orientation
                    if (!this.isUpsideDown()) {
                        if (pwSettings.getSteerDirection() == 1) {
                            angle -= -0.20943951023931953;
                        } else if (pwSettings.getSteerDirection() == 2) {
                            angle += -0.20943951023931953;
                        }
                    } else if (pwSettings.getSteerDirection() != 1) {
                        if (pwSettings.getSteerDirection() == 2) {
                            angle -= -0.20943951023931953;
                        }
                    } else {
                        angle += -0.20943951023931953;
                    }
                    // Example: index 9 with sign +1 and steer direction 1, not upside down, gives
                    // 45 + 12 = 57 degrees. 57 is non-negative, so flowAngle is 90 - 57 = 33.
                    int degrees = (int) Math.round(angle * 180.0 / 3.141592653589793);
                    int flowAngle;
                    if (degrees >= 0) {
                        flowAngle = 90 - degrees;
                    } else {
                        // A negative value maps to -(degrees + 90), so -45 becomes -45.
                        degrees += 90;
                        flowAngle = -degrees;
                    }
                    if (this.isUpsideDown()) {
                        flowAngle = -flowAngle;
                    }
                    // An unchanged angle ends the call, so no message is sent and the buffer is
                    // not cleared.
                    if (pwSettings.getAngle() == flowAngle) {
                        return;
                    }
                    pwSettings.setAngle(flowAngle);
                    if (this.getFlowState() == ScanRecord.MODE_PW && !this.isFrozen() && listener != null) {
                        listener.onMessage("{'pw_flow_angle':{'angle':" + flowAngle + "}}");
                    }
                }
            } else {
                // Unknown header: drop one byte and resynchronize
                if (this.buffer.size() > 0) {
                    this.removeRange(this.buffer, 0, 1);
                }
            }
        }
        // Anything left, fewer than 4 bytes, is dropped at the end of a normal pass.
        this.buffer.clear();
    }

    @Override
    public int getMode() {
        int mode = super.getMode();
        // Folding modes 1 and 3 into 0 leaves only 0, 2 and other base values to callers such as
        // getScaledFlow's table lookup.
        if (mode == 1 || mode == 3) {
            mode = 0;
        }
        return mode;
    }

    @Override
    public int getFlowState() {
        // The base value is always replaced below. The state comes only from channelMode as set by
        // the last status frame, and state 7 is the one that allows the pw_flow messages.
        int state = (super.getFlowState());
        switch (this.channelMode) {
            case 2: {
                state = ((this.getSubMode()) == 0 ? 5 : 6);
                break;
            }
            case 3: {
                state = 7;
                break;
            }
            default: {
                state = 0;
            }
        }
        return state;
    }
}
