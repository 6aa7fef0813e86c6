/*
 * What the scan-guidance states (scan.ScanState and its subclasses) need from the live scan
 * screen: show a record tip or a scan-step guide, the x of the image centre in image pixels,
 * whether guide mode is on, and whether the screen has stopped.
 */
package ui;

import com.bumptech.glide.request.RequestListener;
import com.calnero.allprobe.RecordStep;
import com.calnero.allprobe.ScanStep;

public interface ScanPage {
    /** Shows a record tip; isUser says whether a user action caused it (voice is played then). */
    void onItemSelected(RecordStep bean, boolean isUser);

    boolean isGuideEnabled();

    int getImageCenterX();

    boolean isScanStopped();

    /** Shows a scan-step guide; the listener, if any, follows the guide image's loading. */
    void onItemLoaded(ScanStep step, RequestListener listener, boolean isUserOperation);
}
