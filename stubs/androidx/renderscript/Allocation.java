/*
 * Stand-in for androidx.renderscript.Allocation: the cells of a Type kept in a Java array (bytes()
 * for 1-byte elements, ints() for 4-byte ones; bitmap allocations hold ARGB pixel ints). Rows are
 * stored one after another, so the stride is X times the element size.
 */
package androidx.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    public static final int USAGE_SCRIPT = 1;

    private final Type type;
    private final byte[] bytes;
    private final int[] ints;

    protected Allocation(Type type) {
        this.type = type;
        if (type.getElement().getBytesSize() == 1) {
            bytes = new byte[type.getCount()];
            ints = null;
        } else {
            ints = new int[type.getCount()];
            bytes = null;
        }
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    /**
     * The usage flags are ignored here.
     */
    public static Allocation createTyped(RenderScript rs, Type type, int usage) {
        return new Allocation(type);
    }

    public static Allocation createSized(RenderScript rs, Element e, int count) {
        return new Allocation(Type.createX(rs, e, count));
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
        Allocation a = new Allocation(Type.createXY(rs, Element.RGBA_8888(rs), b.getWidth(), b.getHeight()));
        a.copyFrom(b);
        return a;
    }

    public Type getType() {
        return type;
    }

    public Element getElement() {
        return type.getElement();
    }

    /** Bytes from the start of one row to the start of the next. */
    public long getStride() {
        return (long) type.getX() * type.getElement().getBytesSize();
    }

    /** The cells of a 1-byte allocation, else null. */
    public byte[] bytes() {
        return bytes;
    }

    /** The cells of a 4-byte allocation, else null. */
    public int[] ints() {
        return ints;
    }

    public int getCount() {
        return type.getCount();
    }

    /**
     * The library rejects a byte array for a 4-byte allocation; here each byte is sign-extended
     * into an int cell.
     */
    public void copy1DRangeFrom(int off, int count, byte[] d) {
        if (bytes != null) {
            System.arraycopy(d, 0, bytes, off, count);
        } else {
            for (int i = 0; i < count; i++) {
                ints[off + i] = d[i];
            }
        }
    }

    public void copy1DRangeFrom(int off, int count, int[] d) {
        if (ints != null) {
            System.arraycopy(d, 0, ints, off, count);
        } else {
            for (int i = 0; i < count; i++) {
                bytes[off + i] = (byte) d[i];
            }
        }
    }

    public void copy2DRangeFrom(int xoff, int yoff, int w, int h, byte[] data) {
        int dimX = type.getX();
        for (int row = 0; row < h; row++) {
            int dst = (yoff + row) * dimX + xoff;
            if (bytes != null) {
                System.arraycopy(data, row * w, bytes, dst, w);
            } else {
                for (int i = 0; i < w; i++) {
                    ints[dst + i] = data[row * w + i];
                }
            }
        }
    }

    public void copy2DRangeTo(int xoff, int yoff, int w, int h, byte[] data) {
        int dimX = type.getX();
        for (int row = 0; row < h; row++) {
            int src = (yoff + row) * dimX + xoff;
            if (bytes != null) {
                System.arraycopy(bytes, src, data, row * w, w);
            } else {
                for (int i = 0; i < w; i++) {
                    data[row * w + i] = (byte) ints[src + i];
                }
            }
        }
    }

    public void copyFrom(byte[] d) {
        copy1DRangeFrom(0, getCount(), d);
    }

    public void copyFrom(int[] d) {
        copy1DRangeFrom(0, getCount(), d);
    }

    public void copyFrom(Allocation a) {
        if (bytes != null) {
            if (a.bytes != null) {
                System.arraycopy(a.bytes, 0, bytes, 0, Math.min(bytes.length, a.bytes.length));
            } else {
                for (int i = 0; i < Math.min(bytes.length, a.ints.length); i++) bytes[i] = (byte) a.ints[i];
            }
        } else if (a.ints != null) {
            System.arraycopy(a.ints, 0, ints, 0, Math.min(ints.length, a.ints.length));
        } else {
            for (int i = 0; i < Math.min(ints.length, a.bytes.length); i++) ints[i] = a.bytes[i];
        }
    }

    /**
     * The library throws when the bitmap's size or format does not match the allocation; here the
     * copy is clipped to the smaller size, and a 1-byte allocation gets each pixel's luminance.
     */
    public void copyFrom(Bitmap b) {
        int w = Math.min(b.getWidth(), type.getX());
        int h = Math.min(b.getHeight(), type.getY());
        if (ints != null) {
            b.getPixels(ints, 0, type.getX(), 0, 0, w, h);
        } else {
            int[] row = new int[w];
            for (int y = 0; y < h; y++) {
                b.getPixels(row, 0, w, 0, y, w, 1);
                for (int x = 0; x < w; x++) {
                    int c = row[x];
                    // luminance of the pixel
                    bytes[y * type.getX() + x] = (byte) ((((c >> 16) & 0xFF) * 77 + ((c >> 8) & 0xFF) * 150 + (c & 0xFF) * 29) >> 8);
                }
            }
        }
    }

    public void copyTo(byte[] d) {
        if (bytes != null) {
            System.arraycopy(bytes, 0, d, 0, Math.min(d.length, bytes.length));
        } else {
            for (int i = 0; i < Math.min(d.length, ints.length); i++) d[i] = (byte) ints[i];
        }
    }

    public void copyTo(int[] d) {
        if (ints != null) {
            System.arraycopy(ints, 0, d, 0, Math.min(d.length, ints.length));
        } else {
            for (int i = 0; i < Math.min(d.length, bytes.length); i++) d[i] = bytes[i] & 0xFF;
        }
    }

    /** Writes the cells as pixels: ARGB ints as they are, 1-byte cells as opaque grey. */
    public void copyTo(Bitmap b) {
        int w = Math.min(b.getWidth(), type.getX());
        int h = Math.min(b.getHeight(), type.getY());
        if (ints != null) {
            b.setPixels(ints, 0, type.getX(), 0, 0, w, h);
        } else {
            int[] row = new int[w];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int g = bytes[y * type.getX() + x] & 0xFF;
                    row[x] = 0xFF000000 | (g << 16) | (g << 8) | g;
                }
                b.setPixels(row, 0, w, 0, y, w, 1);
            }
        }
    }

    /**
     * Does nothing here, unlike the library, which releases the allocation's memory.
     */
    public void destroy() {
    }
}
