/*
 * Process-wide entry point of the scanning part (implemented by scan2.ScanManager): initialize keeps
 * the Application and starts the probe controller, setCallback keeps the scanning event listener.
 */
package scanapi;

import android.app.Application;

import com.calnero.allprobe.ScanningEventCallback;

public interface ScanApi {
    ScanApi initialize(Application app);

    void setCallback(ScanningEventCallback scanningEventCallback);
}
