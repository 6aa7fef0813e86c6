/*
 * Holds ten one-byte channel values and packs them into fixed 16- or 24-byte command frames that
 * carry a checksum. Every channel setter marks the builder dirty, and each build method returns
 * null when nothing has changed and otherwise clears the flag, so one change yields one frame. ch7
 * and ch8 go out either as they stand or, after setOffset(true, base), as base - 1 minus the value
 * in swapped order. setOffset does not mark the builder dirty, so a new offset goes out only with
 * the next channel change or setDirty(true).
 */
package app.camera;

public class PacketBuilder {
    public byte ch1, ch2, ch3, ch4, ch5, ch6, ch7, ch8, ch9, ch10;
    public boolean dirty;
    public boolean useOffset;
    public int offsetBase;

    public byte getCh1() {
        return this.ch1;
    }

    public void setCh1(byte ch1) {
        this.ch1 = ch1;
        this.dirty = true;
    }

    public void setDirty(boolean di) {
        this.dirty = di;
    }

    public void setOffset(boolean useOffset, int offsetBase) {
        this.useOffset = useOffset;
        this.offsetBase = offsetBase;
    }

    public byte getCh3() {
        return this.ch3;
    }

    public void setCh3(byte ch3) {
        this.ch3 = ch3;
        this.dirty = true;
    }

    public byte getCh2() {
        return this.ch2;
    }

    public void setCh2(byte ch2) {
        this.ch2 = ch2;
        this.dirty = true;
    }

    public byte getCh4() {
        return this.ch4;
    }

    public void setCh4(byte ch4) {
        this.ch4 = ch4;
        this.dirty = true;
    }

    public byte getCh5() {
        return this.ch5;
    }

    public void setCh5(byte ch5) {
        this.ch5 = ch5;
        this.dirty = true;
    }
    public byte getCh6() {
        return this.ch6;
    }

    public void setCh6(byte ch6) {
        this.ch6 = ch6;
        this.dirty = true;
    }

    public byte getCh7() {
        return this.ch7;
    }

    public void setCh7(byte ch7) {
        this.ch7 = ch7;
        this.dirty = true;
    }

    public byte getCh8() {
        return this.ch8;
    }

    public void setCh8(byte ch8) {
        this.ch8 = ch8;
        this.dirty = true;
    }
    public byte getCh9() {
        return this.ch9;
    }

    public void setCh9(byte ch9) {
        this.ch9 = ch9;
        this.dirty = true;
    }
    public byte getCh10() {
        return this.ch10;
    }

    public void setCh10(byte ch10) {
        this.ch10 = ch10;
        this.dirty = true;
    }

    public byte[] buildPacket16() {
        // Both builders share one flag, so a frame of either size consumes the change.
        if (!this.dirty) {
            return null;
        }
        this.dirty = false;
        byte[] commandBytes = new byte[16];
        // Fixed two-byte header, then two zero bytes; channels start at byte 4, with ch9 and ch10
        // placed ahead of ch7 and ch8.
        commandBytes[0] = 0x58;
        commandBytes[1] = (byte) 0x85;
        commandBytes[2] = 0;
        commandBytes[3] = 0;
        commandBytes[4] = ch1;
        commandBytes[5] = ch2;
        commandBytes[6] = ch3;
        commandBytes[7] = ch4;
        commandBytes[8] = ch5;
        commandBytes[9] = ch6;
        commandBytes[10] = ch9;
        commandBytes[11] = ch10;
        if (useOffset) {
            // Reads the low byte of offsetBase as unsigned: base 200 gives 199, so ch8 50 becomes
            // 149 in byte 12.
            int maxOffset = (byte) offsetBase & 0xFF;
            maxOffset--;
            byte ch8off = (byte) (maxOffset - (ch8 & 0xFF));
            byte ch7off = (byte) (maxOffset - (ch7 & 0xFF));
            commandBytes[12] = (byte) (ch8off & 0xFF);
            commandBytes[13] = (byte) (ch7off & 0xFF);
        } else {
            commandBytes[12] = ch7;
            commandBytes[13] = ch8;
        }
        commandBytes[14] = 0;
        commandBytes[15] = 0;
        // Byte 15 is still 0, and storing the negated low byte makes all 16 bytes sum to 0 modulo
        // 256; a sum ending in 0x37 gives 0xC9.
        int cs = 0;
        for (int i = 0; i <= 15; i++) {
            cs += (commandBytes[i] & 0xFF);
        }
        cs = (0 - (cs & 0xFF)) & 0xFF;
        commandBytes[15] = (byte) cs;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 16; i++) {
            sb.append("  " + commandBytes[i]);
        }
        return commandBytes;
    }

    public byte[] buildPacket24() {
        if (!this.dirty) {
            return null;
        }
        this.dirty = false;
        byte[] commandBytes = new byte[24];
        // Header 55 AA FF 00, then the frame length 24, a checksum slot at byte 5 and 32 at byte
        // 6; channels start at byte 8.
        commandBytes[0] = 0x55;
        commandBytes[1] = (byte) 0xaa;
        commandBytes[2] = (byte) 0xff;
        commandBytes[3] = 0;
        commandBytes[4] = 24;
        commandBytes[5] = 0;
        commandBytes[6] = 32;
        commandBytes[7] = 0;
        commandBytes[8] = ch1;
        commandBytes[9] = ch2;
        commandBytes[10] = ch3;
        commandBytes[11] = ch4;
        commandBytes[12] = ch5;
        commandBytes[13] = ch6;
        commandBytes[14] = ch9;
        commandBytes[15] = ch10;
        if (useOffset) {
            // Here the base is a signed byte, so bases above 127 turn negative, and the results
            // are clamped: base 100 gives 99, ch8 30 gives 69 and ch7 10 gives 89.
            int maxOffset = (byte) offsetBase;
            maxOffset--;
            byte ch8off = (byte) (maxOffset - ch8);
            byte ch7off = (byte) (maxOffset - ch7);
            if (ch8off < 0)
                ch8off = 0;
            if (ch7off > maxOffset)
                ch7off = (byte) maxOffset;
            if (ch7off < 0)
                ch7off = 0;
            commandBytes[16] = ch8off;
            commandBytes[17] = ch7off;
        } else {
            commandBytes[16] = ch7;
            commandBytes[17] = ch8;
        }
        commandBytes[18] = 0;
        commandBytes[19] = 0;
        commandBytes[20] = 0;
        commandBytes[21] = 0;
        commandBytes[22] = 0;
        commandBytes[23] = 0;
        int cs = 0;
        // Signed bytes give the same low eight bits as unsigned ones; byte 5 is still 0, so the
        // stored value makes the whole frame sum to 0 modulo 256.
        for (byte b : commandBytes) {
            cs += b;
        }
        cs = (0 - cs) & 0xFF;
        // the checksum goes into byte 5
        commandBytes[5] = (byte) cs;
        return commandBytes;
    }
}
