/*
 * Turns a JPEG image stream into a DICOM file with dcm4che, and fills in patient,
 * ultrasound-region and series-time attributes for a captured Android bitmap. saveBitmap builds
 * the shared dataset, compresses the bitmap to JPEG and hands the bytes to writeDicom. writeDicom
 * calls parseStream, which grows the shared buffer until a Codec can read the image header into
 * the dataset. It then writes the dataset, and writes the buffered bytes plus the rest of the
 * stream as one encapsulated pixel-data item. The instance fields carry state between these calls,
 * so one instance should handle one conversion at a time.
 */
package com.mimero.wirelessusgkit.view;

import android.graphics.Bitmap;

import app.camera.ScanRecord;
import app.imaging.ArrayProbeBase;
import app.imaging.ImagingProbe;
import app.imaging.ProbeManager;
import app.imaging.RenderCache;

import model.PatientInfo2;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.ResourceBundle;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.ElementDictionary;
import org.dcm4che3.data.Sequence;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.VR;
import org.dcm4che3.imageio.codec.jpeg.JPEG;
import org.dcm4che3.imageio.codec.jpeg.JPEGHeader;
import org.dcm4che3.imageio.codec.mpeg.MPEGHeader;
import org.dcm4che3.io.DicomOutputStream;
import org.dcm4che3.util.StreamUtils;
import org.dcm4che3.util.UIDUtils;

public class DicomJpegWriter {

    public static final ResourceBundle messages =
            ResourceBundle.getBundle("org.dcm4che3.tool.jpg2dcm.messages");


    public static final ElementDictionary elementDictionary =
            ElementDictionary.getStandardElementDictionary();

    public Attributes dataset;
    public JPEGHeader jpegHeader;
    public boolean hasAppHeader;
    public int dataLength;
    public long fileSize;


    public byte[] buffer = {};


    /**
     * Picks GB18030 when the default locale's language is Chinese and UTF-8 otherwise, and gives
     * each call freshly generated study, series and instance UIDs.
     */
    public Attributes fillDefaults(Attributes data) {

        String characterSet;
        String curLanguage = Locale.getDefault().getLanguage().substring(0, 2);
        if("zh".equals(curLanguage)) {
            characterSet = "GB18030";
        } else {
            characterSet = "UTF-8";
        }
        data.setString(Tag.SpecificCharacterSet, VR.CS, characterSet);
        data.setString(Tag.SOPClassUID, VR.UI, "1.2.840.10008.5.1.4.1.1.7");
        data.setString(Tag.StudyInstanceUID, VR.UI, UIDUtils.createUID());
        data.setString(Tag.SeriesInstanceUID, VR.UI, UIDUtils.createUID());
        data.setString(Tag.SOPInstanceUID, VR.UI, UIDUtils.createUID());

        data.setString(Tag.StudyInstanceUID, VR.UI, UIDUtils.createUID());
        data.setString(Tag.SeriesInstanceUID, VR.UI, UIDUtils.createUID());
        data.setString(Tag.SOPInstanceUID, VR.UI, UIDUtils.createUID());

        data.setString(Tag.TransferSyntaxUID, VR.UI, "1.2.840.10008.1.2.4.50");
        return data;
    }



    /**
     * A sex code of 0 maps to "M"; every other value maps to "F".
     */
    public Attributes setPatientInfo(Attributes data, PatientInfo2 patientInfo2) {
        data.setString(Tag.PatientName, VR.PN, patientInfo2.getName());
        data.setString(Tag.PatientID, VR.LO, patientInfo2.getId());
        data.setDate(Tag.PatientBirthDate, VR.DA, patientInfo2.getBirthDate());
        String sex = (patientInfo2.getGender() == 0)
                ? "M" : "F";
        data.setString(Tag.PatientSex, VR.CS, sex);
        return data;
    }

    /**
     * Looks the VR up in the standard dictionary, so callers pass only the tag, and an existing
     * value is never overwritten.
     */
    public static void setStringIfAbsent(Attributes data, int tag, String value) {
        if (!data.containsValue(tag))
            data.setString(tag, elementDictionary.vrOf(tag), value);
    }

    public void writeDicom(InputStream in, File dest) throws IOException {
        Codec codec;
        try {
            codec = Codec.defaultCodec();
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(
                    MessageFormat.format(messages.getString("invalid-file-ext"), in));
        }
        // For the in-memory stream passed by saveBitmap, available() is the whole remaining
        // length, which becomes the pixel data length below.
        fileSize = in.available();
        if (fileSize > 2147483646L)
            throw new IllegalArgumentException(
                    MessageFormat.format(messages.getString("file-too-large"), in));
        try (BufferedInputStream bis = new BufferedInputStream(in)) {
            // parseStream fills buffer and dataLength and leaves the unread remainder in bis,
            // which is copied after the header bytes.
            if (!parseStream(codec, bis))
                throw new IOException(
                        MessageFormat.format(messages.getString("failed-to-parse"), codec, in));

            int pixelDataLength = (int) fileSize;
            try (DicomOutputStream dos = new DicomOutputStream(dest)) {
                dos.writeDataset(
                        dataset.createFileMetaInformation(codec.getTransferSyntaxUid()),
                        dataset);
                // Undefined length (-1) makes the pixel data encapsulated: an empty offset-table
                // item, one fragment item, then a sequence delimiter.
                dos.writeHeader(Tag.PixelData, VR.OB, -1);
                dos.writeHeader(Tag.Item, null, 0);
                if (jpegHeader != null && hasAppHeader) {
                    // Drop the APP segments and write a fresh SOI marker in front of the rest
                    int ssss = jpegHeader.offsetAfterAPP();
                    // Shrinks the length by the dropped bytes, less the three marker bytes written
                    // below; with fileSize 1000 and ssss 20 this gives 983, an item length of 984
                    // and one pad byte.
                    pixelDataLength -= ssss - 3;
                    // Item lengths must be even, so an odd length is rounded up and the pad byte
                    // is written after the data.
                    dos.writeHeader(Tag.Item, null, (pixelDataLength + 1) & ~1);
                    dos.write(0xff);
                    dos.write(JPEG.SOI);
                    dos.write(0xff);
                    dos.write(buffer, ssss, dataLength - ssss);
                } else {
                    dos.writeHeader(Tag.Item, null, (pixelDataLength + 1) & ~1);
                    dos.write(buffer, 0, dataLength);
                }
                // Reuses buffer as copy scratch space, which works because its first dataLength
                // bytes have already been written.
                StreamUtils.copy(bis, dos, buffer);
                if ((pixelDataLength & 1) != 0)
                    dos.write(0);
                dos.writeHeader(Tag.SequenceDelimitationItem, null, 0);
            }
        }
        System.out.println(
                MessageFormat.format(messages.getString("converted"), in, dest));
    }

    /**
     * Returns false when a read leaves the buffer short, because the stream ended before the
     * header parsed, or when the buffered data reaches the size cap. On success the dataset gets a
     * SOP Class UID only if none is set.
     */
    public final boolean parseStream(Codec codec, InputStream in) throws IOException {
        int bufferSize = 8192;
        buffer = new byte[0];
        dataLength = 0;
        do {
            if (dataLength != buffer.length || dataLength >= 10485768)
                return false;

            // the growth step increases by the data already read each round
            buffer = Arrays.copyOf(buffer, bufferSize += dataLength);
            dataLength += StreamUtils.readAvailable(
                    in,
                    buffer,
                    dataLength,
                    buffer.length - dataLength);
        } while (!codec.populateAttributes(this));
        setStringIfAbsent(dataset, Tag.SOPClassUID, codec.getSopClassUid());
        return true;
    }

    /**
     * Each constant carries its SOP class and transfer syntax UIDs and parses the buffered header
     * into the writer's dataset. A null result from the header parser means more data is needed.
     */
    public enum Codec {
        @SuppressWarnings("unused")
        jpeg("1.2.840.10008.5.1.4.1.1.7", "1.2.840.10008.1.2.4.50") {
            @Override
            public boolean populateAttributes(
                    DicomJpegWriter ds) {
                // Scans the buffer for the SOS marker and keeps the header in the writer, because
                // writeDicom needs its APP offset.
                ds.jpegHeader = new JPEGHeader(ds.buffer, JPEG.SOS);
                return ds.jpegHeader.toAttributes(ds.dataset) != null;
            }
        },
        mpeg("1.2.840.10008.5.1.4.1.1.77.1.4.1", "1.2.840.10008.1.2.4.100") {
            @Override
            public boolean populateAttributes(DicomJpegWriter ds) {
                MPEGHeader mpegHeader = new MPEGHeader(ds.buffer);
                return mpegHeader.toAttributes(ds.dataset, ds.fileSize) != null;
            }
        };

        public final String sopClassUid;

        public final String transferSyntaxUid;

        Codec(String sopClassUid, String transferSyntaxUid) {
            this.sopClassUid = sopClassUid;
            this.transferSyntaxUid = transferSyntaxUid;
        }

        /**
         * Always returns jpeg, so the catch around its call in writeDicom never sees an unknown
         * name.
         */
        public static Codec defaultCodec() {
            return Codec.valueOf("jpeg");
        }

        public abstract boolean populateAttributes(DicomJpegWriter ds);

        public String getSopClassUid() {
            return sopClassUid;
        }

        public String getTransferSyntaxUid() {
            return transferSyntaxUid;
        }
    }

    /**
     * Builds a fresh dataset on every call, which drops any attributes left from an earlier call.
     * Returns false only on IOException; IllegalArgumentException from writeDicom reaches the
     * caller.
     */
    public boolean saveBitmap(File file, Bitmap bitmap, PatientInfo2 pi, ScanRecord scanRecord) {
        dataset = new Attributes();
        fillDefaults(dataset);
        setPatientInfo(dataset, pi);

        String viewKey;
        // The M-mode and B/M-mode views read their render settings under a different cache key.
        if(!scanRecord.isMMode() && !scanRecord.isBMMode())
            viewKey = "GENERAL_VIEW_DSCOR";
        else
            viewKey = "BM_VIEW_DSCOR";

        RenderCache rc = RenderCache.obtain(viewKey);
        float depthFromTop = rc.getFocalDepth();
        dataset.setString(Tag.Modality, VR.CS, "US");
        VR vr = ElementDictionary.vrOf(0x00186011, null);
        // Setting the element to null with its sequence VR creates an empty sequence, which the
        // next line fetches so the item can be added.
        dataset.setNull(0x00186011, vr);
        Sequence sequence = dataset.getSequence(0x00186011);
        Attributes calibrationItem = new Attributes();
        calibrationItem.setInt(
                0x00186012, VR.US, 1);
        calibrationItem.setInt(
                0x00186014, VR.US, 1);
        calibrationItem.setInt(
                0x00186016, VR.UL, 2);
        calibrationItem.setInt(
                0x00186018, VR.UL, 0);
        calibrationItem.setInt(
                0x0018601A, VR.UL, 0);

        calibrationItem.setInt(0x0018601C, VR.UL, bitmap.getWidth());
        calibrationItem.setInt(0x0018601E, VR.UL, bitmap.getHeight());
        calibrationItem.setInt(0x00186020, VR.SL, 1);
        calibrationItem.setInt(0x00186022, VR.SL, 1);
        calibrationItem.setInt(0x00186024, VR.US, 3);
        calibrationItem.setInt(0x00186026, VR.US, 3);
        calibrationItem.setFloat(
                0x00186028, VR.FD, 0.0f);
        calibrationItem.setFloat(
                0x0018602A, VR.FD, 0.0f);

        calibrationItem.setFloat(
                0x0018602C, VR.FD, depthFromTop / 10.0f);
        calibrationItem.setFloat(
                0x0018602E, VR.FD, depthFromTop / 10.0f);
        ImagingProbe probe = ProbeManager.getInstance(null).getCurrentProbe();

        if (probe!=null&& probe.supportsDynamicMode()) {
            float Fs = ((ArrayProbeBase)probe).params.frequency;
            // The probe frequency is scaled by 1000 and truncated, so 3.5 becomes 3500.
            calibrationItem.setInt(0x00186030, VR.UL, (int)(Fs*1000) );
        }
        sequence.add(calibrationItem);
        // Date and time come from the scan record, not the current clock, and the time is built as
        // zero-padded HHmmss under the US locale so digits stay ASCII.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String date = simpleDateFormat.format(scanRecord.timestamp);
        int hour = scanRecord.timestamp.getHours();
        int minute = scanRecord.timestamp.getMinutes();
        int second = scanRecord.timestamp.getSeconds();
        dataset.setString(Tag.SeriesDate, VR.DA, date);
        dataset.setString(Tag.SeriesTime, VR.TM,
                String.format(Locale.US, "%02d%02d%02d", hour, minute, second));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the JPEG as close to the bitmap as the encoder allows, and the bytes
        // then go through the same stream path as any JPEG input.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

        try {
            writeDicom(bais, file);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
