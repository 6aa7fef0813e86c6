/*
 * Fixed-width big-endian encoders for the fields of a command packet, and concat, which joins the
 * encoded fields in the order given.
 */
package packet;

public final class PacketEncoder {
    private PacketEncoder() {
    }

    public static byte[] byteToBytes(byte value) {
        return new byte[]{value};
    }

    /** Two characters as two single bytes (their low eight bits). */
    public static byte[] charsToBytes(char first, char second) {
        return new byte[]{(byte) first, (byte) second};
    }

    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] longToBytes(long value) {
        byte[] out = new byte[8];
        for (int i = 7; i >= 0; i--) {
            out[i] = (byte) value;
            value >>= 8;
        }
        return out;
    }

    /** Two zero bytes that hold a reserved field. */
    public static byte[] reservedBytes() {
        return new byte[2];
    }

    /** The four zero bytes that end a packet. */
    public static byte[] appendixBytes() {
        return new byte[4];
    }

    public static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] out = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, out, offset, part.length);
            offset += part.length;
        }
        return out;
    }
}
