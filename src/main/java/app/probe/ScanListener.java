/*
 * Declares the callbacks the probe and imaging session use to report connection and live state,
 * each captured frame with its mode, mm-per-pixel scale and velocity scale, freeze changes, and
 * error, warning, info and debug messages.
 */
package app.probe;

import android.graphics.Bitmap;

/**
 * Callbacks reported by the probe and the imaging session.
 */
public interface ScanListener {
    void onProbeLive(boolean connected);
    void onImageCaptured(Bitmap bitmap, ProbeController.ImageMode currentMode, float mmPerPixel, float velocityScale);
    void onFreezeChanged(boolean isFrozen);
    void onErrorReported(String title, String message);
    void onConnected();
    void onScanComplete();
    void onInfoReported(String msg, String info);
    void onWarningReported(String title, String msg);
    void onDebugReported(String msg, String info);
}
