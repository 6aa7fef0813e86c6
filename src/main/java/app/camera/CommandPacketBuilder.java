/*
 * Holds command settings for one slot and encodes them into a 16-byte or 24-byte command packet.
 * Setters for encoded fields mark the builder dirty, and each build method returns null unless
 * dirty and then clears the flag, so one change yields one packet from whichever builder is called
 * first. setReversed and setFrequency leave dirty unchanged, so they take effect only with the
 * next change made through another setter.
 */
package app.camera;

public class CommandPacketBuilder
{
    public byte mode;
    public byte gain;
    public byte depth;
    public int frequency;
    public int count;
    public byte slot;
    public boolean reversed;
    public byte offset;
    public boolean dirty;
    public byte angle;
    public byte rate;
    public byte focus;
    public byte power;

    public byte getSlot()
    {
        return slot;
    }

    public void setSlot(byte value)
    {
        slot = value;
        dirty = true;
    }

    public void setFrequency(int value)
    {
        frequency = value;
    }

    public void setDirty(boolean d)
    {
        dirty = d;
    }

    public void setReversed(boolean reversedLine, int lineCount)
    {
        reversed = reversedLine;
        count = lineCount;
    }

    public byte getMode()
    {
        return mode;
    }

    public void setMode(byte modeValue)
    {
        mode = modeValue;
        dirty = true;
    }

    public byte getGain()
    {
        return gain;
    }

    public void setGain(byte value)
    {
        gain = value;
        dirty = true;
    }

    public byte getDepth()
    {
        return depth;
    }

    public void setDepth(byte value)
    {
        depth = value;
        dirty = true;
    }

    public byte getFocus()
    {
        return focus;
    }

    public void setFocus(byte value)
    {
        focus = value;
        dirty = true;
    }

    public byte getRate()
    {
        return rate;
    }

    public void setRate(byte r)
    {
        rate = r;
        dirty = true;
    }

    public byte getPower()
    {
        return power;
    }

    public void setPower(byte p)
    {
        power = p;
        dirty = true;
    }

    public byte getAngle()
    {
        return angle;
    }

    public void setAngle(byte a)
    {
        angle = a;
        dirty = true;
    }

    public byte getOffset()
    {
        return offset;
    }

    public void setOffset(byte value)
    {
        offset = value;
        dirty = true;
    }

    public int getFrequency()
    {
        return frequency;
    }

    public byte[] buildPacket16()
    {
        if (!dirty)
            return null;

        dirty = false;

        byte[] packet = new byte[16];
        packet[0] = 0x59;
        packet[1] = (byte) 0x95;
        packet[2] = 0;
        packet[3] = 0;

        // When reversed, slots are counted from the other end: with count 128, slot 0 is sent as
        // 127 and slot 5 as 122.
        if (reversed)
            packet[4] = (byte) (count - 1 - slot);
        else
            packet[4] = slot;

        packet[5] = mode;
        packet[6] = gain;
        packet[7] = focus;
        packet[8] = rate;
        packet[9] = power;
        packet[10] = angle;
        packet[11] = offset;
        packet[12] = 0;
        packet[13] = 0;
        packet[14] = 0;
        packet[15] = 0;

        // Byte 15 is still 0 while summing and then gets the value that makes the unsigned sum of
        // all 16 bytes a multiple of 256; a sum of 0x1A3 gives 0x5D.
        int sum = 0;

        for (int i = 0; i <= 15; ++i)
            sum = sum + (packet[i] & 0xFF);

        packet[15] = (byte) (0xFFFFFF00 - (sum & 0xFF) & 0xFF);

        return packet;
    }

    public byte[] buildPacket24()
    {
        if (!dirty)
            return null;

        dirty = false;

        byte[] packet = new byte[24];
        packet[0] = (byte) 0x55;
        packet[1] = (byte) 0xAA;
        packet[2] = (byte) 0xFF;
        packet[3] = 0;
        packet[4] = (byte) 24;
        packet[5] = 0;
        packet[6] = 0x30;
        packet[7] = 0x00;

        if (reversed)
            packet[8] = (byte) (count - 1 - slot);
        else
            packet[8] = slot;

        packet[9] = mode;
        packet[10] = gain;
        packet[11] = focus;
        packet[12] = rate;
        packet[13] = power;
        packet[14] = angle;
        packet[15] = offset;
        packet[16] = 0;
        packet[17] = 0;
        packet[18] = 0;
        packet[19] = 0;
        packet[20] = 0;
        packet[21] = 0;
        packet[22] = 0;
        packet[23] = 0;

        // Only bytes 0-15 are summed, which covers the whole packet since bytes 16-23 are 0. Byte
        // 5 is 0 during the sum and then takes the negated low byte, so a low byte of 0x37 gives
        // 0xC9.
        int sum = 0;

        for (int i = 0; i <= 15; ++i)
            sum = sum + (packet[i] & 0xFF);

        packet[5] = (byte) (0 - (sum & 0xFF) & 0xFF);

        return packet;
    }
}
