/*
 * Single callback that receives each status message together with its device type and device info.
 */
package app.camera;

/**
 * Receives status messages, each made of three strings.
 */
public interface StatusCallback {

    void onMessage(String deviceType, String deviceInfo, String message);

}
