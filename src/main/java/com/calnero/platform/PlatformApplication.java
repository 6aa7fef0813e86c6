/*
 * Application class that exposes itself through a static accessor and initialises the USB device
 * singleton at startup.
 */
package com.calnero.platform;

import com.calnero.basemodule.BaseApp;
import com.calnero.baseprobe.UsbDeviceInstance;

public class PlatformApplication extends BaseApp {

    public static boolean isColdLaunch = true;
    public static PlatformApplication instances;

    public static PlatformApplication getInstance() {
        return instances;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        instances = this;
        UsbDeviceInstance.getInstance().init(this);
    }
}
