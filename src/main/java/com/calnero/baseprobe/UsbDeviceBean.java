/*
 * Takes a snapshot of one UsbDevice at construction, then answers whether it is the probe and
 * whether the app may access it, asking UsbManager for access when it may not. All permission
 * calls go through UsbDeviceInstance's UsbManager, so UsbDeviceInstance.init must run first. The
 * grant or denial arrives later as a broadcast with the USB_DEVICE_PERMISSION action.
 */
package com.calnero.baseprobe;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Build;

public class UsbDeviceBean {
    private UsbDevice mUsbDevice;
    private int mType;
    private int mProductId;
    private int mVendorId;
    private static final int PROBE_PRODUCT_ID = 0x8613;
    private static final int PROBE_VENDOR_ID = 0x04b4;

    public UsbDeviceBean(UsbDevice usbDevice) {
        mUsbDevice = usbDevice;
        // A null device yields type 255 and ids 0, so isProbe returns false and both permission
        // methods do nothing.
        mType = mUsbDevice != null ? mUsbDevice.getInterface(0).getInterfaceClass() : 255;
        mProductId = mUsbDevice != null ? mUsbDevice.getProductId() : 0;
        mVendorId = mUsbDevice != null ? mUsbDevice.getVendorId() : 0;
    }

    public int getType() {
        return mType;
    }

    public boolean hasPermission() {
        return mUsbDevice != null ? UsbDeviceInstance.getInstance().getUsbManager().hasPermission(mUsbDevice) : false;
    }

    public boolean isProbe() {
        return mProductId == PROBE_PRODUCT_ID && mVendorId == PROBE_VENDOR_ID;
    }

    public void requestPermission(Context context) {
        if (mUsbDevice != null) {
            // From API 31 a PendingIntent must declare its mutability; FLAG_MUTABLE lets the
            // system add the device and the grant result to the broadcast.
            if (Build.VERSION.SDK_INT >= 31) {
                UsbDeviceInstance.getInstance().getUsbManager().requestPermission(mUsbDevice, PendingIntent.getBroadcast(
                        context, 0, new Intent(UsbDeviceInstance.USB_DEVICE_PERMISSION), PendingIntent.FLAG_MUTABLE));
            } else {
                UsbDeviceInstance.getInstance().getUsbManager().requestPermission(mUsbDevice, PendingIntent.getBroadcast(
                        context, 0, new Intent(UsbDeviceInstance.USB_DEVICE_PERMISSION), 0));
            }
        }
    }
}
