/*
 * Byte helpers for building probe packets: int arrays (one value 0..255 per byte, as the packet
 * builders write them) to bytes, and collecting image blocks into one byte array.
 */
package app.camera;

import java.util.List;

public final class PacketUtil {
    private PacketUtil() {
    }

    /** Low 8 bits of each value, in order. */
    public static byte[] toBytes(int[] values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) (values[i] & 0xFF);
        }
        return out;
    }

    /** Appends the first count bytes of block (at most its length) to list. */
    public static void appendBytes(List<Byte> list, byte[] block, int count) {
        int n = Math.min(count, block.length);
        for (int i = 0; i < n; i++) {
            list.add(block[i]);
        }
    }

    public static byte[] listToBytes(List<Byte> list) {
        byte[] out = new byte[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }
}
