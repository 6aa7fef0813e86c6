/* Stand-in for dcm4che3 (org.dcm4che3.imageio.codec.jpeg.JPEGHeader), which is not served: walks
 * the markers of a JPEG byte stream up to a given marker and turns its frame header (SOF) into the
 * DICOM image pixel attributes. */
package org.dcm4che3.imageio.codec.jpeg;

import java.util.Arrays;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.VR;

public class JPEGHeader {

    private final byte[] data;
    /** position of each marker code (the byte after 0xFF), in stream order */
    private final int[] offsets;

    public JPEGHeader(byte[] data, int lastMarker) {
        this.data = data;
        int[] found = new int[16];
        int n = 0;
        int offset = 0;
        while ((offset = nextMarker(data, offset)) != -1) {
            if (n == found.length) found = Arrays.copyOf(found, n * 2);
            found[n++] = offset;
            int marker = data[offset++] & 0xFF;
            if (JPEG.isStandalone(marker)) continue;
            if (marker == lastMarker || offset + 1 >= data.length) break;
            offset += ushort(offset);
        }
        offsets = Arrays.copyOf(found, n);
    }

    private static int nextMarker(byte[] data, int from) {
        for (int i = from + 1; i < data.length; i++) {
            if (data[i - 1] == (byte) 0xFF && data[i] != (byte) 0xFF && data[i] != 0) return i;
        }
        return -1;
    }

    private int ushort(int off) {
        return ((data[off] & 0xFF) << 8) | (data[off + 1] & 0xFF);
    }

    public int numberOfMarkers() {
        return offsets.length;
    }

    public int offset(int index) {
        return offsets[index];
    }

    public int marker(int index) {
        return data[offsets[index]] & 0xFF;
    }

    public int offsetOf(int marker) {
        for (int i = 0; i < offsets.length; i++) if (marker(i) == marker) return offsets[i];
        return -1;
    }

    public int offsetSOF() {
        for (int i = 0; i < offsets.length; i++) if (JPEG.isSOF(marker(i))) return offsets[i];
        return -1;
    }

    /** position of the code of the first marker after SOI that is not an APPn segment, -1 if none */
    public int offsetAfterAPP() {
        for (int i = 1; i < offsets.length; i++) if (!JPEG.isAPP(marker(i))) return offsets[i];
        return -1;
    }

    /**
     * Samples per pixel, photometric interpretation, rows, columns and bit depths from the frame
     * header into attrs; null when the frame header is not (completely) in the data yet.
     */
    public Attributes toAttributes(Attributes attrs) {
        int sofOff = offsetSOF();
        // marker code, Lf (2), P (1), Y (2), X (2), Nf (1)
        if (sofOff == -1 || sofOff + 8 >= data.length) return null;
        int sof = data[sofOff] & 0xFF;
        int p = data[sofOff + 3] & 0xFF;
        int y = ushort(sofOff + 4);
        int x = ushort(sofOff + 6);
        int nf = data[sofOff + 8] & 0xFF;
        boolean lossless = sof == JPEG.SOF3 || sof == JPEG.SOF55;
        attrs.setInt(Tag.SamplesPerPixel, VR.US, nf);
        if (nf == 3) {
            attrs.setString(Tag.PhotometricInterpretation, VR.CS, lossless ? "RGB" : "YBR_FULL_422");
            attrs.setInt(Tag.PlanarConfiguration, VR.US, 0);
        } else {
            attrs.setString(Tag.PhotometricInterpretation, VR.CS, "MONOCHROME2");
        }
        attrs.setInt(Tag.Rows, VR.US, y);
        attrs.setInt(Tag.Columns, VR.US, x);
        attrs.setInt(Tag.BitsAllocated, VR.US, p > 8 ? 16 : 8);
        attrs.setInt(Tag.BitsStored, VR.US, p);
        attrs.setInt(Tag.HighBit, VR.US, p - 1);
        attrs.setInt(Tag.PixelRepresentation, VR.US, 0);
        if (!lossless) attrs.setString(Tag.LossyImageCompression, VR.CS, "01");
        return attrs;
    }
}
