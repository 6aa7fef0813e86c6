/*
 * Android Handler that sends each message, by its what code from 8001 to 8008, to a typed
 * callback. It reads arg1 as a progress value or as a boolean that is true when positive, and obj
 * as the payload. onProgress, onMessage and onError do nothing by default. The other base
 * callbacks throw a NullPointerException, so a subclass that receives those codes needs to
 * override them.
 */
package app.camera;

import android.os.Handler;
import android.os.Message;

import app.imaging.ImagingProbe;

public class DeviceHandler extends Handler {

    public void onFinished() {
        throw null;
    }

    public void onProgress(int value) {

    }

    public void onMessage(String message) {

    }

    public void onError(String e) {

    }


    public void onDeviceInfo(ImagingProbe info) {
        throw null;
    }

    public void onFrame(ScanRecord record) {
        throw null;
    }

    public void onStreamState(boolean isFrozen) {
        throw null;
    }

    public void onPowerState(boolean isOn) {
        throw null;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Unknown codes are ignored.
        switch (msg.what) {
            case 8004:
                onProgress(msg.arg1);
                break;
            case 8001:
                onDeviceInfo((ImagingProbe) msg.obj);
                break;
            case 8006:
                onFrame((ScanRecord) msg.obj);
                break;
            case 8002:
                onStreamState(msg.arg1 > 0);
                break;
            case 8003:
                onPowerState(msg.arg1 > 0);
                break;
            case 8007:
                onFinished();
                break;
            case 8005:
                onMessage((String) msg.obj);
                break;
            case 8008:
                onError((String) msg.obj);
                break;
            default:
                break;
        }
    }

}
