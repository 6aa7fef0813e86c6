/*
 * Stand-in for androidx.renderscript.Type: an element kind with X and Y extents (Y is 1 for a
 * one-dimensional type).
 */
package androidx.renderscript;

public class Type {
    private final Element element;
    private final int x;
    private final int y;

    Type(Element element, int x, int y) {
        this.element = element;
        this.x = x;
        this.y = y;
    }

    public static Type createX(RenderScript rs, Element e, int dimX) {
        return new Type(e, dimX, 1);
    }

    public static Type createXY(RenderScript rs, Element e, int dimX, int dimY) {
        return new Type(e, dimX, dimY);
    }

    public Element getElement() {
        return element;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getCount() {
        return x * y;
    }

    public void destroy() {
    }
}
