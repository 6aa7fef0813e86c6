/* Stand-in for dcm4che3 (org.dcm4che3.data.ElementDictionary), which is not served: the VR of each
 * standard tag that Tag names (the part of the DICOM data dictionary this app writes). */
package org.dcm4che3.data;

import java.util.HashMap;
import java.util.Map;

public class ElementDictionary {
    private static final ElementDictionary STANDARD = new ElementDictionary();
    private static final Map<Integer, VR> VRS = new HashMap<>();

    private static void put(VR vr, int... tags) {
        for (int tag : tags) VRS.put(tag, vr);
    }

    static {
        put(VR.UL, Tag.FileMetaInformationGroupLength, Tag.RegionFlags, Tag.RegionLocationMinX0,
                Tag.RegionLocationMinY0, Tag.RegionLocationMaxX1, Tag.RegionLocationMaxY1,
                Tag.TransducerFrequency);
        put(VR.OB, Tag.FileMetaInformationVersion);
        put(VR.UI, Tag.MediaStorageSOPClassUID, Tag.MediaStorageSOPInstanceUID, Tag.TransferSyntaxUID,
                Tag.ImplementationClassUID, Tag.SOPClassUID, Tag.SOPInstanceUID,
                Tag.StudyInstanceUID, Tag.SeriesInstanceUID);
        put(VR.SH, Tag.ImplementationVersionName, Tag.AccessionNumber, Tag.StudyID);
        put(VR.CS, Tag.SpecificCharacterSet, Tag.ImageType, Tag.Modality, Tag.ConversionType,
                Tag.PatientSex, Tag.PhotometricInterpretation, Tag.LossyImageCompression);
        put(VR.DA, Tag.StudyDate, Tag.SeriesDate, Tag.ContentDate, Tag.PatientBirthDate);
        put(VR.TM, Tag.StudyTime, Tag.SeriesTime, Tag.ContentTime);
        put(VR.LO, Tag.Manufacturer, Tag.PatientID);
        put(VR.PN, Tag.ReferringPhysicianName, Tag.PatientName);
        put(VR.AS, Tag.PatientAge);
        put(VR.IS, Tag.CineRate, Tag.SeriesNumber, Tag.InstanceNumber, Tag.NumberOfFrames);
        put(VR.DS, Tag.FrameTime);
        put(VR.SQ, Tag.SequenceOfUltrasoundRegions);
        put(VR.US, Tag.RegionSpatialFormat, Tag.RegionDataType, Tag.PhysicalUnitsXDirection,
                Tag.PhysicalUnitsYDirection, Tag.SamplesPerPixel, Tag.PlanarConfiguration,
                Tag.Rows, Tag.Columns, Tag.BitsAllocated, Tag.BitsStored, Tag.HighBit,
                Tag.PixelRepresentation);
        put(VR.SL, Tag.ReferencePixelX0, Tag.ReferencePixelY0);
        put(VR.FD, Tag.ReferencePixelPhysicalValueX, Tag.ReferencePixelPhysicalValueY,
                Tag.PhysicalDeltaX, Tag.PhysicalDeltaY);
        put(VR.AT, Tag.FrameIncrementPointer);
        put(VR.OB, Tag.PixelData);
    }

    public static ElementDictionary getStandardElementDictionary() {
        return STANDARD;
    }

    /** VR of a standard tag; private tags (privateCreator != null) and unknown tags are UN. */
    public static VR vrOf(int tag, String privateCreator) {
        if (privateCreator != null) return VR.UN;
        VR vr = VRS.get(tag);
        if (vr != null) return vr;
        if ((tag & 0x0000FFFF) == 0) return VR.UL; // group length
        return VR.UN;
    }

    public VR vrOf(int tag) {
        return vrOf(tag, null);
    }
}
