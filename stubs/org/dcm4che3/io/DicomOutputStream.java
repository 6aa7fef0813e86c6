/* Stand-in for dcm4che3 (org.dcm4che3.io.DicomOutputStream), which is not served: writes a DICOM
 * Part 10 file - 128-byte preamble, "DICM", the file meta information (explicit VR little endian,
 * with its group length), then the data set in the transfer syntax that the meta information names
 * (implicit VR little endian for 1.2.840.10008.1.2, explicit VR little endian otherwise). */
package org.dcm4che3.io;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.VR;

public class DicomOutputStream extends FilterOutputStream {

    public static final String IMPLICIT_VR_LITTLE_ENDIAN = "1.2.840.10008.1.2";
    public static final String EXPLICIT_VR_LITTLE_ENDIAN = "1.2.840.10008.1.2.1";

    private boolean explicitVR = true;
    private boolean preambleWritten;
    private final byte[] header = new byte[12];

    /** A Part 10 file: the preamble and the file meta information come with writeDataset. */
    public DicomOutputStream(File file) throws IOException {
        super(new BufferedOutputStream(new FileOutputStream(file)));
    }

    /** A bare data set stream in the given transfer syntax (no preamble, no meta information). */
    public DicomOutputStream(OutputStream out, String tsuid) {
        super(out);
        preambleWritten = true;
        explicitVR = !IMPLICIT_VR_LITTLE_ENDIAN.equals(tsuid);
    }

    public boolean isExplicitVR() {
        return explicitVR;
    }

    public void writeFileMetaInformation(Attributes fmi) throws IOException {
        if (!preambleWritten) {
            out.write(new byte[128]);
            out.write("DICM".getBytes(StandardCharsets.US_ASCII));
            preambleWritten = true;
        }
        boolean saved = explicitVR;
        explicitVR = true;
        int groupLength = fmi.encodedLength(2) ;
        if (fmi.contains(Tag.FileMetaInformationGroupLength)) groupLength -= 12;
        writeHeader(Tag.FileMetaInformationGroupLength, VR.UL, 4);
        write(groupLength & 0xFF);
        write((groupLength >>> 8) & 0xFF);
        write((groupLength >>> 16) & 0xFF);
        write((groupLength >>> 24) & 0xFF);
        Attributes rest = new Attributes(fmi);
        rest.remove(Tag.FileMetaInformationGroupLength);
        rest.writeTo(this, 2, 2, StandardCharsets.US_ASCII);
        explicitVR = saved;
    }

    /**
     * Writes fmi (when not null) and switches to the transfer syntax it names, then the data set;
     * group 0002 elements of the data set belong to the meta information and are not repeated.
     */
    public void writeDataset(Attributes fmi, Attributes dataset) throws IOException {
        if (fmi != null) {
            writeFileMetaInformation(fmi);
            explicitVR = !IMPLICIT_VR_LITTLE_ENDIAN.equals(fmi.getString(Tag.TransferSyntaxUID, null));
        }
        dataset.writeTo(this, 3, 0xFFFF, StandardCharsets.US_ASCII);
        // group 0000/0001 elements are command/illegal in a data set: never written
    }

    /**
     * An element header: tag, then (explicit VR) the VR and a 16-bit length, or two reserved bytes
     * and a 32-bit length for OB/OW/SQ/UN/UT...; items and delimiters (group FFFE) carry no VR.
     * A length of -1 is undefined length (FFFFFFFF).
     */
    public void writeHeader(int tag, VR vr, int len) throws IOException {
        int n = 0;
        n = putShort(n, tag >>> 16);
        n = putShort(n, tag);
        if ((tag >>> 16) == 0xFFFE || vr == null || !explicitVR) {
            n = putInt(n, len);
        } else {
            header[n++] = (byte) vr.name().charAt(0);
            header[n++] = (byte) vr.name().charAt(1);
            if (vr.longHeader) {
                n = putShort(n, 0);
                n = putInt(n, len);
            } else {
                n = putShort(n, len);
            }
        }
        out.write(header, 0, n);
    }

    private int putShort(int off, int v) {
        header[off] = (byte) v;
        header[off + 1] = (byte) (v >>> 8);
        return off + 2;
    }

    private int putInt(int off, int v) {
        off = putShort(off, v);
        return putShort(off, v >>> 16);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }
}
