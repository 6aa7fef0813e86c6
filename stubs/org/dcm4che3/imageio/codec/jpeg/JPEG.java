/* Stand-in for dcm4che3 (org.dcm4che3.imageio.codec.jpeg.JPEG), which is not served: JPEG marker
 * codes (the byte after 0xFF) and their kinds. */
package org.dcm4che3.imageio.codec.jpeg;

public final class JPEG {
    private JPEG() {
    }

    public static final int TEM = 0x01;
    public static final int SOF0 = 0xC0;
    public static final int SOF1 = 0xC1;
    public static final int SOF2 = 0xC2;
    public static final int SOF3 = 0xC3;
    public static final int DHT = 0xC4;
    public static final int SOF5 = 0xC5;
    public static final int SOF6 = 0xC6;
    public static final int SOF7 = 0xC7;
    public static final int JPG = 0xC8;
    public static final int SOF9 = 0xC9;
    public static final int SOF10 = 0xCA;
    public static final int SOF11 = 0xCB;
    public static final int DAC = 0xCC;
    public static final int SOF13 = 0xCD;
    public static final int SOF14 = 0xCE;
    public static final int SOF15 = 0xCF;
    public static final int RST0 = 0xD0;
    public static final int RST7 = 0xD7;
    public static final int SOI = 0xD8;
    public static final int EOI = 0xD9;
    public static final int SOS = 0xDA;
    public static final int DQT = 0xDB;
    public static final int DNL = 0xDC;
    public static final int DRI = 0xDD;
    public static final int APP0 = 0xE0;
    public static final int APP15 = 0xEF;
    public static final int SOF55 = 0xF7;
    public static final int LSE = 0xF8;
    public static final int COM = 0xFE;

    /** markers without a length field */
    public static boolean isStandalone(int marker) {
        return marker == TEM || marker == SOI || marker == EOI || (marker >= RST0 && marker <= RST7);
    }

    public static boolean isSOF(int marker) {
        return (marker >= SOF0 && marker <= SOF15 && marker != DHT && marker != JPG && marker != DAC)
                || marker == SOF55;
    }

    public static boolean isAPP(int marker) {
        return marker >= APP0 && marker <= APP15;
    }
}
