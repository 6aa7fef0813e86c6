/*
 * Stand-in for androidx.renderscript.Element: the cell kind of an allocation and its size in
 * bytes. 1-byte kinds are kept in byte arrays, 4-byte kinds (I32, U32 and RGBA_8888 pixels, held
 * as ARGB ints) in int arrays.
 */
package androidx.renderscript;

public class Element {
    public enum DataKind { U8, I8, I32, U32, RGBA_8888 }

    private final DataKind kind;

    private Element(DataKind kind) {
        this.kind = kind;
    }

    public static Element U8(RenderScript rs) {
        return new Element(DataKind.U8);
    }

    public static Element I8(RenderScript rs) {
        return new Element(DataKind.I8);
    }

    public static Element I32(RenderScript rs) {
        return new Element(DataKind.I32);
    }

    public static Element U32(RenderScript rs) {
        return new Element(DataKind.U32);
    }

    public static Element RGBA_8888(RenderScript rs) {
        return new Element(DataKind.RGBA_8888);
    }

    public static Element U8_4(RenderScript rs) {
        return new Element(DataKind.RGBA_8888);
    }

    public DataKind getKind() {
        return kind;
    }

    public int getBytesSize() {
        return (kind == DataKind.U8 || kind == DataKind.I8) ? 1 : 4;
    }

    public boolean isCompatible(Element e) {
        return e != null && e.getBytesSize() == getBytesSize();
    }
}
