/*
 * Keeps one process-wide ScanApi entry point. initialize stores the Application as context, passes
 * it to ProbeController.initialize and returns this so calls can chain. setCallback keeps the
 * scanning event listener.
 */
package scan2;

import android.app.Application;
import android.content.Context;

import com.calnero.allprobe.ScanningEventCallback;

import app.probe.ProbeController;

import scanapi.ScanApi;

public class ScanManager implements ScanApi {
    public static ScanManager instance;
    public Context context;

    public ScanningEventCallback mCallback;

    /**
     * The outer null check skips locking once the instance exists, and the inner check under the
     * class lock stops two racing first callers from both constructing.
     */
    public static ScanManager getInstance() {
        if (instance == null) {
            synchronized (ScanManager.class) {
                if (instance == null) {
                    instance = new ScanManager();
                }
            }
        }
        return instance;
    }

    public ScanApi initialize(Application app) {
        context = app;
        ProbeController.initialize(app);
        return this;
    }

    public void setCallback(ScanningEventCallback scanningEventCallback) {
        mCallback = scanningEventCallback;
    }
}
