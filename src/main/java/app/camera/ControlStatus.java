/*
 * Holds the current control settings and encodes them into a checksummed 16-byte set packet or a
 * 24-byte status packet. Setters mark the state dirty. Each builder returns null when nothing
 * changed and otherwise clears dirty, so after one change only the first builder called produces a
 * packet.
 */
package app.camera;

public class ControlStatus
{
    /**
     * mode, depth and offset have no setters; assigning these fields directly leaves dirty
     * unchanged.
     */
    public byte mode;
    public byte gain;
    public int frequency;
    public byte depth;
    public byte focus;
    public byte rate;
    public byte power;
    public byte angle;
    public byte offset;
    public boolean dirty;

    public byte getMode()
    {
        return mode;
    }

    public void setGain(byte value)
    {
        gain = value;
        dirty = true;
    }

    public void setFrequency(int value)
    {
        frequency = value;
        dirty = true;
    }

    public void setDirty(boolean value)
    {
        dirty = value;
    }

    public byte getGain()
    {
        return gain;
    }

    public void setFocus(byte value)
    {
        focus = value;
        dirty = true;
    }

    public int getFrequency()
    {
        return frequency;
    }

    public void setRate(byte value)
    {
        rate = value;
        dirty = true;
    }

    public byte getDepth()
    {
        return depth;
    }

    public void setPower(byte value)
    {
        power = value;
        dirty = true;
    }

    public byte getFocus()
    {
        return focus;
    }

    public byte getRate()
    {
        return rate;
    }

    public byte getPower()
    {
        return power;
    }

    public byte getAngle()
    {
        return angle;
    }

    public byte getOffset()
    {
        return offset;
    }

    public void setAngle(byte value)
    {
        angle = value;
        dirty = true;
    }

    public byte[] buildSetPacket()
    {
        if (!dirty)
            return null;

        dirty = false;

        byte[] packet = new byte[16];
        packet[0] = 0x5F;
        packet[1] = (byte) 0xF5;
        packet[2] = 0x00;
        packet[3] = 0x00;
        packet[4] = mode;
        packet[5] = gain;
        // Only the low 8 bits of frequency are sent, so 300 becomes 44.
        packet[6] = (byte) (frequency & 0xFF);
        packet[7] = depth;
        packet[8] = focus;
        packet[9] = rate;
        packet[10] = power;
        packet[11] = angle;
        packet[12] = offset;
        packet[13] = 0x00;
        packet[14] = 0x00;
        packet[15] = 0x00;

        // Byte 15 is 0 while summing and is then set so that the unsigned bytes add up to a
        // multiple of 256. For example, a sum of 0x1A3 gives 0x5D, and 0xA3 + 0x5D = 0x100.
        int checksum = 0;
        for (int i = 0; i <= 15; i++)
            checksum = checksum + (packet[i] & 0xFF);

        packet[15] = (byte) (0xFFFFFF00 - (checksum & 0xFF) & 0xFF);
        return packet;
    }

    public byte[] buildStatusPacket()
    {
        if (!dirty)
            return null;

        dirty = false;

        // Byte 4 carries the packet length of 24; of the settings, this packet carries only
        // frequency, focus, angle and power.
        byte[] packet = new byte[24];
        packet[0] = 0x55;
        packet[1] = (byte) 0xAA;
        packet[2] = (byte) 0xFF;
        packet[3] = 0x00;
        packet[4] = (byte) 24;
        packet[5] = 0x00;
        packet[6] = 16;
        packet[7] = 0x00;
        packet[8] = (byte) (frequency & 0xFF);
        packet[9] = focus;
        packet[10] = angle;
        packet[11] = power;
        packet[12] = 0x00;
        packet[13] = 0x00;
        packet[14] = 0x00;
        packet[15] = 0x00;
        packet[16] = 0x00;
        packet[17] = 0x00;
        packet[18] = 0x00;
        packet[19] = 0x00;
        packet[20] = 0x00;
        packet[21] = 0x00;
        packet[22] = 0x00;
        packet[23] = 0x00;

        // Signed bytes are summed while byte 5 is still 0, then byte 5 takes the negated low byte,
        // so the 24 bytes total 0 modulo 256.
        int checksum = 0;
        for (int i = 0; i < 24; i++)
            checksum = checksum + packet[i];

        packet[5] = (byte) (0x0 - checksum & 0xFF);
        return packet;
    }
}
