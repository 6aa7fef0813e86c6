/* Stand-in for dcm4che3 (org.dcm4che3.data.Attributes), which is not served: a DICOM data set kept
 * in tag order (unsigned), with the setters and getters the app calls, and the encoding of its
 * elements that DicomOutputStream writes (little endian, explicit or implicit VR). */
package org.dcm4che3.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.dcm4che3.io.DicomOutputStream;
import org.dcm4che3.util.UIDUtils;

/**
 * Keeps elements in a map ordered by unsigned tag and encodes them little endian, writing
 * sequences and items with undefined length. The copy constructor shares the Element objects, and
 * so any Sequence, with the source, whereas dcm4che3's copy constructor copies nested sequences
 * into new ones.
 */
public class Attributes {

    /** Implementation Class UID and Version Name written into the file meta information */
    public static final String IMPLEMENTATION_CLASS_UID = "2.25.1702243125362146327905376810583";
    public static final String IMPLEMENTATION_VERSION_NAME = "MZT_DCM_1";

    private static final class Element {
        final VR vr;
        final Object value; // String[], int[], double[], byte[], Sequence or null

        Element(VR vr, Object value) {
            this.vr = vr;
            this.value = value;
        }
    }

    private final TreeMap<Integer, Element> elements = new TreeMap<>(Integer::compareUnsigned);

    public Attributes() {
    }

    public Attributes(Attributes other) {
        if (other != null) elements.putAll(other.elements);
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    public int size() {
        return elements.size();
    }

    public int[] tags() {
        int[] t = new int[elements.size()];
        int i = 0;
        for (Integer tag : elements.keySet()) t[i++] = tag;
        return t;
    }

    public boolean contains(int tag) {
        return elements.containsKey(tag);
    }

    public boolean containsValue(int tag) {
        Element e = elements.get(tag);
        if (e == null || e.value == null) return false;
        Object v = e.value;
        if (v instanceof String[]) {
            for (String s : (String[]) v) if (s != null && !s.isEmpty()) return true;
            return false;
        }
        if (v instanceof int[]) return ((int[]) v).length > 0;
        if (v instanceof double[]) return ((double[]) v).length > 0;
        if (v instanceof byte[]) return ((byte[]) v).length > 0;
        if (v instanceof Sequence) return !((Sequence) v).isEmpty();
        return true;
    }

    public VR getVR(int tag) {
        Element e = elements.get(tag);
        return e == null ? null : e.vr;
    }

    public Object remove(int tag) {
        Element e = elements.remove(tag);
        return e == null ? null : e.value;
    }

    private static VR vrOr(int tag, VR vr) {
        return vr != null ? vr : ElementDictionary.vrOf(tag, null);
    }

    /**
     * This setter and the others below return the value just stored (a new Sequence for SQ, else
     * null), whereas dcm4che3's setters return the value the tag held before.
     */
    public Object setNull(int tag, VR vr) {
        vr = vrOr(tag, vr);
        Object value = vr == VR.SQ ? new Sequence(this, tag) : null;
        elements.put(tag, new Element(vr, value));
        return value;
    }

    public Object setString(int tag, VR vr, String... values) {
        vr = vrOr(tag, vr);
        if (values == null || values.length == 0) return setNull(tag, vr);
        elements.put(tag, new Element(vr, values.clone()));
        return values;
    }

    public Object setInt(int tag, VR vr, int... values) {
        vr = vrOr(tag, vr);
        if (vr.isStringType()) {
            String[] s = new String[values.length];
            for (int i = 0; i < values.length; i++) s[i] = Integer.toString(values[i]);
            return setString(tag, vr, s);
        }
        if (vr == VR.FD || vr == VR.FL) {
            double[] d = new double[values.length];
            for (int i = 0; i < values.length; i++) d[i] = values[i];
            elements.put(tag, new Element(vr, d));
            return d;
        }
        elements.put(tag, new Element(vr, values.clone()));
        return values;
    }

    public Object setFloat(int tag, VR vr, float... values) {
        double[] d = new double[values.length];
        for (int i = 0; i < values.length; i++) d[i] = values[i];
        return setDouble(tag, vr, d);
    }

    public Object setDouble(int tag, VR vr, double... values) {
        vr = vrOr(tag, vr);
        if (vr.isStringType()) {
            String[] s = new String[values.length];
            for (int i = 0; i < values.length; i++) s[i] = formatDS(values[i]);
            return setString(tag, vr, s);
        }
        if (vr != VR.FD && vr != VR.FL) {
            int[] n = new int[values.length];
            for (int i = 0; i < values.length; i++) n[i] = (int) values[i];
            return setInt(tag, vr, n);
        }
        elements.put(tag, new Element(vr, values.clone()));
        return values;
    }

    public Object setDate(int tag, VR vr, Date... dates) {
        vr = vrOr(tag, vr);
        if (dates == null || dates.length == 0 || dates[0] == null) return setNull(tag, vr);
        String pattern;
        if (vr == VR.DA) pattern = "yyyyMMdd";
        else if (vr == VR.TM) pattern = "HHmmss.SSS";
        else pattern = "yyyyMMddHHmmss.SSS";
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        String[] s = new String[dates.length];
        for (int i = 0; i < dates.length; i++) s[i] = dates[i] == null ? "" : f.format(dates[i]);
        return setString(tag, vr, s);
    }

    public Object setBytes(int tag, VR vr, byte[] value) {
        vr = vrOr(tag, vr);
        elements.put(tag, new Element(vr, value));
        return value;
    }

    /**
     * initialCapacity is ignored here, while dcm4che3 uses it to size the new sequence's item
     * list.
     */
    public Sequence newSequence(int tag, int initialCapacity) {
        Sequence seq = new Sequence(this, tag);
        elements.put(tag, new Element(VR.SQ, seq));
        return seq;
    }

    public Sequence getSequence(int tag) {
        Element e = elements.get(tag);
        return e != null && e.value instanceof Sequence ? (Sequence) e.value : null;
    }

    public String getString(int tag) {
        return getString(tag, null);
    }

    public String getString(int tag, String defVal) {
        Element e = elements.get(tag);
        if (e == null || e.value == null) return defVal;
        Object v = e.value;
        if (v instanceof String[]) return ((String[]) v).length > 0 ? ((String[]) v)[0] : defVal;
        if (v instanceof int[]) return ((int[]) v).length > 0 ? Integer.toString(((int[]) v)[0]) : defVal;
        if (v instanceof double[]) return ((double[]) v).length > 0 ? formatDS(((double[]) v)[0]) : defVal;
        return defVal;
    }

    public int getInt(int tag, int defVal) {
        Element e = elements.get(tag);
        if (e == null || e.value == null) return defVal;
        Object v = e.value;
        if (v instanceof int[]) return ((int[]) v).length > 0 ? ((int[]) v)[0] : defVal;
        if (v instanceof double[]) return ((double[]) v).length > 0 ? (int) ((double[]) v)[0] : defVal;
        if (v instanceof String[] && ((String[]) v).length > 0) {
            try {
                return (int) Double.parseDouble(((String[]) v)[0].trim());
            } catch (NumberFormatException ex) {
                return defVal;
            }
        }
        return defVal;
    }

    /** The file meta information (group 0002) for this data set written in the given transfer syntax. */
    public Attributes createFileMetaInformation(String tsuid) {
        String cuid = getString(Tag.SOPClassUID);
        String iuid = getString(Tag.SOPInstanceUID);
        // A missing SOP Instance UID gets a freshly made UID, where dcm4che3 throws
        // IllegalArgumentException for a missing instance or class UID. A missing class UID here
        // becomes a one-value array holding null, which encodes as an empty element.
        if (iuid == null) iuid = UIDUtils.createUID();
        Attributes fmi = new Attributes();
        fmi.setBytes(Tag.FileMetaInformationVersion, VR.OB, new byte[]{0, 1});
        fmi.setString(Tag.MediaStorageSOPClassUID, VR.UI, cuid);
        fmi.setString(Tag.MediaStorageSOPInstanceUID, VR.UI, iuid);
        fmi.setString(Tag.TransferSyntaxUID, VR.UI, tsuid);
        fmi.setString(Tag.ImplementationClassUID, VR.UI, IMPLEMENTATION_CLASS_UID);
        fmi.setString(Tag.ImplementationVersionName, VR.SH, IMPLEMENTATION_VERSION_NAME);
        return fmi;
    }

    // ---- encoding ----

    /** The Java charset named by a Specific Character Set value (DICOM terms and the plain names). */
    public static Charset charsetOf(String specificCharacterSet) {
        // Maps only one trimmed term: ISO_IR 192, ISO_IR 100, or a name that Charset.forName
        // accepts. Anything else, including the other ISO_IR terms, is read as US-ASCII, and only
        // the first value of a multi-valued set is seen. dcm4che3's SpecificCharacterSet knows the
        // other DICOM terms and switches code sets by ISO 2022 escape sequences.
        if (specificCharacterSet == null) return StandardCharsets.US_ASCII;
        String s = specificCharacterSet.trim();
        switch (s) {
            case "": return StandardCharsets.US_ASCII;
            case "ISO_IR 192": case "UTF-8": return StandardCharsets.UTF_8;
            case "ISO_IR 100": return StandardCharsets.ISO_8859_1;
            case "GB18030": case "GBK":
                return Charset.forName(s);
            default:
                try {
                    return Charset.forName(s);
                } catch (Exception e) {
                    return StandardCharsets.US_ASCII;
                }
        }
    }

    private static String formatDS(double d) {
        String s = Double.toString(d);
        if (s.endsWith(".0")) s = s.substring(0, s.length() - 2);
        if (s.length() > 16) s = String.format(Locale.US, "%.10g", d).trim();
        return s;
    }

    /**
     * Writes every element (with tag group from..to inclusive, unsigned) to out; values in the
     * charset of this data set's Specific Character Set, else of the one given.
     */
    public void writeTo(DicomOutputStream out, int fromGroup, int toGroup, Charset inherited) throws IOException {
        Charset cs = contains(Tag.SpecificCharacterSet) ? charsetOf(getString(Tag.SpecificCharacterSet)) : inherited;
        for (Map.Entry<Integer, Element> en : elements.entrySet()) {
            int tag = en.getKey();
            int group = tag >>> 16;
            if (group < fromGroup || group > toGroup) continue;
            Element e = en.getValue();
            if (e.value instanceof Sequence) {
                out.writeHeader(tag, VR.SQ, -1);
                for (Attributes item : (Sequence) e.value) {
                    out.writeHeader(Tag.Item, null, -1);
                    item.writeTo(out, 0, 0xFFFF, cs);
                    out.writeHeader(Tag.ItemDelimitationItem, null, 0);
                }
                out.writeHeader(Tag.SequenceDelimitationItem, null, 0);
            } else {
                byte[] b = encode(e, cs, tag == Tag.SpecificCharacterSet);
                out.writeHeader(tag, e.vr, b.length);
                out.write(b, 0, b.length);
            }
        }
    }

    /** Encoded length of the elements with the given group, as written with explicit VR. */
    public int encodedLength(int group) {
        int len = 0;
        Charset cs = charsetOf(getString(Tag.SpecificCharacterSet));
        for (Map.Entry<Integer, Element> en : elements.entrySet()) {
            if ((en.getKey() >>> 16) != group) continue;
            Element e = en.getValue();
            len += (e.vr.longHeader ? 12 : 8) + encode(e, cs, false).length;
        }
        return len;
    }

    private static byte[] encode(Element e, Charset cs, boolean ascii) {
        Object v = e.value;
        VR vr = e.vr;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        if (v == null) {
            return new byte[0];
        } else if (v instanceof String[]) {
            StringBuilder sb = new StringBuilder();
            String[] s = (String[]) v;
            for (int i = 0; i < s.length; i++) {
                if (i > 0) sb.append('\\');
                if (s[i] != null) sb.append(s[i]);
            }
            Charset c = ascii || vr == VR.UI || vr == VR.DA || vr == VR.TM || vr == VR.DT
                    || vr == VR.CS || vr == VR.DS || vr == VR.IS || vr == VR.AS || vr == VR.AE
                    ? StandardCharsets.US_ASCII : cs;
            byte[] bytes = sb.toString().getBytes(c);
            b.write(bytes, 0, bytes.length);
        } else if (v instanceof int[]) {
            for (int n : (int[]) v) {
                if (vr == VR.AT) {
                    putShort(b, n >>> 16);
                    putShort(b, n);
                } else if (vr.numBytes() == 2) {
                    putShort(b, n);
                } else {
                    putInt(b, n);
                }
            }
        } else if (v instanceof double[]) {
            for (double d : (double[]) v) {
                if (vr == VR.FL) putInt(b, Float.floatToIntBits((float) d));
                else {
                    long l = Double.doubleToLongBits(d);
                    putInt(b, (int) l);
                    putInt(b, (int) (l >>> 32));
                }
            }
        } else if (v instanceof byte[]) {
            byte[] bytes = (byte[]) v;
            b.write(bytes, 0, bytes.length);
        }
        if ((b.size() & 1) != 0) b.write(vr.paddingByte);
        return b.toByteArray();
    }

    private static void putShort(ByteArrayOutputStream b, int n) {
        b.write(n & 0xFF);
        b.write((n >>> 8) & 0xFF);
    }

    private static void putInt(ByteArrayOutputStream b, int n) {
        putShort(b, n);
        putShort(b, n >>> 16);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, Element> en : elements.entrySet()) {
            int tag = en.getKey();
            sb.append(String.format(Locale.US, "(%04X,%04X) %s ", tag >>> 16, tag & 0xFFFF, en.getValue().vr));
            Object v = en.getValue().value;
            if (v instanceof String[]) sb.append(String.join("\\", (String[]) v));
            else if (v instanceof int[]) sb.append(java.util.Arrays.toString((int[]) v));
            else if (v instanceof double[]) sb.append(java.util.Arrays.toString((double[]) v));
            else if (v instanceof Sequence) sb.append(((Sequence) v).size()).append(" items");
            else if (v instanceof byte[]) sb.append(((byte[]) v).length).append(" bytes");
            sb.append('\n');
        }
        return sb.toString();
    }
}
