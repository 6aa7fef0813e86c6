/*
 * The register bytes of one 16-byte device frame (a status or settings frame of a stream-parsing
 * scanner such as FlowDevice): the parser stores frame bytes 4 to 13 through setField4 to
 * setField13, each kept as an unsigned value 0 to 255, and getField reads one back by its frame
 * offset.
 */
package app.imaging;

import java.io.Serializable;

public class DeviceRegisters implements Serializable {
    public final int[] fields = new int[16];

    public int getField(int offset) {
        return offset >= 0 && offset < fields.length ? fields[offset] : 0;
    }

    public void setField(int offset, int value) {
        if (offset >= 0 && offset < fields.length) {
            fields[offset] = value & 0xFF;
        }
    }

    public void setField4(int value) { setField(4, value); }
    public void setField5(int value) { setField(5, value); }
    public void setField6(int value) { setField(6, value); }
    public void setField7(int value) { setField(7, value); }
    public void setField8(int value) { setField(8, value); }
    public void setField9(int value) { setField(9, value); }
    public void setField10(int value) { setField(10, value); }
    public void setField11(int value) { setField(11, value); }
    public void setField12(int value) { setField(12, value); }
    public void setField13(int value) { setField(13, value); }
}
