/*
 * One entry of the scan screen's cine list: a received image record and the measures drawn on it.
 * ScanFragment wraps each incoming record in a ScanFrame, keeps a bounded list of them for review,
 * and hands image and markers back to the current panel when a frame is shown again.
 */
package model;

import app.camera.ScanRecord;
import measure.AnnotationSet;

public class ScanFrame {
    public ScanRecord image;
    /** the frame's own measures, empty until the user adds some while it is shown */
    public AnnotationSet markers = new AnnotationSet();

    public ScanFrame(ScanRecord image) {
        this.image = image;
    }
}
