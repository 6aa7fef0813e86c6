/*
 * Hands the speckle filter kernel built at start-up to the image processor's native filter, with
 * the RenderScript context it was made for, so the filter does not build a second kernel.
 */
package app.imaging;

import androidx.renderscript.RenderScript;

import com.mimero.filter.FilterScript;

public class KernelLoader {
    public static void load(RenderScript rs, FilterScript kernels) {
        RenderScriptFilter filter = RsImageProcessor.getInstance().nativeFilter;
        filter.renderScript = rs;
        filter.processor = kernels;
    }
}
