/*
 * A packet as raw bytes: the base of the command packets that are built field by field and sent to
 * the probe as one byte array.
 */
package packet;

public class BasePacket {
    protected final byte[] rawData;

    public BasePacket(byte[] rawData) {
        this.rawData = rawData;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public int length() {
        return rawData == null ? 0 : rawData.length;
    }
}
