/*
 * Holds one shared UsbManager and context, scans the attached USB devices for the probe through
 * UsbDeviceBean, and requests access to it. init must run before any other method, since
 * mUsbManager and mContext stay null until then. Permission requests complete asynchronously, so
 * checkAndConnect only starts a request and never waits for the grant. The receiver filters
 * attach, permission and detach broadcasts and ignores every device that is not the probe.
 */
package com.calnero.baseprobe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Map;

public class UsbDeviceInstance {
    public static final String USB_DEVICE_ATTACHED = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
    public static final String USB_DEVICE_PERMISSION = "com.android.usb.USB_PERMISSION";
    public static final String USB_DEVICE_DETACHED = "android.hardware.usb.action.USB_DEVICE_DETACHED";
    private static UsbDeviceInstance INSTANCE;
    private UsbManager mUsbManager = null;
    private Context mContext;

    /**
     * Created lazily on first call and then shared, including by UsbDeviceBean for its permission
     * calls.
     */
    public static UsbDeviceInstance getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UsbDeviceInstance();
        }
        return INSTANCE;
    }

    private void registerUsbReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(USB_DEVICE_ATTACHED);
        filter.addAction(USB_DEVICE_PERMISSION);
        filter.addAction(USB_DEVICE_DETACHED);
        // Uses the context stored by init, so registration throws a NullPointerException if init
        // has not run.
        mContext.registerReceiver(mReceiver, filter);
    }

    private synchronized void unregisterUsbReceiver() {
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * Stops at the first probe in the device map; if access is already granted, no request is
     * made.
     */
    public void checkAndConnect() {
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet()) {
            UsbDeviceBean usbDeviceBean = new UsbDeviceBean(entry.getValue());
            if (!usbDeviceBean.isProbe()) {
                continue;
            }
            if (!usbDeviceBean.hasPermission()) {
                usbDeviceBean.requestPermission(mContext);
            }
            break;
        }
    }

    /**
     * Checks only the vendor and product ids, so a true result says nothing about whether access
     * has been granted.
     */
    public boolean findProbe() {
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        for (Map.Entry<String, UsbDevice> entry : deviceList.entrySet()) {
            UsbDeviceBean usbDeviceBean = new UsbDeviceBean(entry.getValue());
            if (!usbDeviceBean.isProbe()) {
                continue;
            }
            return true;
        }
        return false;
    }


    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // An intent without the device extra gives a null device, which UsbDeviceBean treats
            // as not a probe, so the method returns early.
            UsbDeviceBean usbDeviceBean =
                    new UsbDeviceBean((UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE));
            if (!usbDeviceBean.isProbe()) {
                return;
            }

            switch (action) {
                case USB_DEVICE_ATTACHED:
                    usbDeviceBean.requestPermission(mContext);
                    break;
                case USB_DEVICE_PERMISSION:
                    break;
                case USB_DEVICE_DETACHED:
                    break;
            }
        }
    };

    public UsbManager getUsbManager() {
        return mUsbManager;
    }

    public void init(Context context) {
        mContext = context;
        mUsbManager = ((UsbManager) context.getSystemService(Context.USB_SERVICE));
        // Probes attached later reach the receiver; one attached already is asked for here.
        registerUsbReceiver();
        checkAndConnect();
    }
}
