/*
 * One frame kept by ImageCache: the scan mark it was taken under, the path of its JPEG file, and
 * the image's scale in millimetres per pixel, which the measurements and saved pictures need.
 */
package airesult;

import com.calnero.basemodule.enums.ScanMarkIdEnum;

public class ScanFrame {
    public ScanMarkIdEnum mark;
    /** Absolute path of the stored JPEG. */
    public String image;
    /** Millimetres per pixel of the image. */
    public float mmPerPixel;

    public ScanFrame(ScanMarkIdEnum mark, String image, float mmPerPixel) {
        this.mark = mark;
        this.image = image;
        this.mmPerPixel = mmPerPixel;
    }
}
