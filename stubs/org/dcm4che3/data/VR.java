/* Stand-in for dcm4che3 (org.dcm4che3.data.VR), which is not served: DICOM value representations,
 * with what the small writer needs to encode each one (explicit-VR header form, padding, kind of value). */
package org.dcm4che3.data;

public enum VR {
    AE(' ', false), AS(' ', false), AT(0, false), CS(' ', false), DA(' ', false), DS(' ', false),
    DT(' ', false), FD(0, false), FL(0, false), IS(' ', false), LO(' ', false), LT(' ', false),
    OB(0, true), OD(0, true), OF(0, true), OL(0, true), OW(0, true), PN(' ', false), SH(' ', false),
    SL(0, false), SQ(0, true), SS(0, false), ST(' ', false), TM(' ', false), UC(' ', true),
    UI(0, false), UL(0, false), UN(0, true), UR(' ', true), US(0, false), UT(' ', true);

    /** byte a string value is padded with to an even length */
    public final int paddingByte;
    /** explicit VR header with two reserved bytes and a 32-bit length */
    public final boolean longHeader;

    VR(int paddingByte, boolean longHeader) {
        this.paddingByte = paddingByte;
        this.longHeader = longHeader;
    }

    public int code() {
        String n = name();
        return (n.charAt(0) << 8) | n.charAt(1);
    }

    public boolean headerLength12() {
        return longHeader;
    }

    public boolean isStringType() {
        switch (this) {
            case AE: case AS: case CS: case DA: case DS: case DT: case IS: case LO: case LT:
            case PN: case SH: case ST: case TM: case UC: case UI: case UR: case UT:
                return true;
            default:
                return false;
        }
    }

    /** bytes per value of a binary number VR, 0 for other VRs */
    public int numBytes() {
        switch (this) {
            case SS: case US: return 2;
            case SL: case UL: case FL: case AT: return 4;
            case FD: return 8;
            default: return 0;
        }
    }
}
