/*
 * Keeps a single shared manager that lists the attached USB devices and opens one by name through
 * UsbManager. getConnection is meant to be polled. Each call re-enumerates the devices, drops a
 * connection whose device has disappeared, and while none is open either retries the last
 * requested name or, when autoConnect is set, requests the first device matching a vendor and
 * product filter. requestDevice opens the device when permission is already held; otherwise it
 * sends a permission request and returns false, leaving a later poll to complete the open.
 */
package app.imaging;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// Singleton that enumerates attached USB devices and opens them
public class UsbDeviceManager {
    public UsbManager usbManager;
    public Map<String, UsbDevice> devices;
    /**
     * Created on the first getInstance call.
     */
    public static UsbDeviceManager instance;
    public List<UsbFilter> filters = new ArrayList<>();
    public Context context;
    /**
     * The last name passed to a matching requestDevice call, kept so that getConnection can retry
     * it after permission is granted.
     */
    public String deviceName;
    public DeviceConnection connection;
    /**
     * When true, getConnection falls back to filter matching if deviceName is not among the
     * attached devices.
     */
    public boolean autoConnect = true;
    /**
     * One pending intent is reused across permission requests until a device is opened.
     */
    public PendingIntent permissionIntent = null;

    public static class DeviceConnection {
        public String name;
        public UsbDevice device;
        public UsbDeviceConnection connection = null;
    }

    public static class UsbFilter {
        public int vendorId;
        public int productId;
    }

    public static UsbDeviceManager getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later calls ignore their argument.
            instance = new UsbDeviceManager(context);
        }
        return instance;
    }

    public UsbDeviceManager(Context context) {
        this.context = context;
        refreshDevices();
    }

    // Populates `devices` from the USB host and returns their count
    public int refreshDevices() {
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The device map is keyed by device name; the same keys are used by requestDevice and
        // DeviceConnection.name.
        devices = usbManager.getDeviceList();
        return devices.size();
    }

    public void addFilter(UsbFilter usbFilter) {
        filters.add(usbFilter);
    }

    // Opens the named device if permission is held, otherwise asks for permission
    public boolean requestDevice(String name) {
        if (name == null) {
            return false;
        }
        if (permissionIntent == null) {
            // Created only once and then reused by later requests.
            permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.mimero.USB_PERMISSION"), PendingIntent.FLAG_ONE_SHOT);
        }
        for (String key : devices.keySet()) {
            if (name.equals(key)) {
                deviceName = name;
                UsbDevice usbDevice = devices.get(key);
                if (!usbManager.hasPermission(usbDevice)) {
                    // The method then falls through and returns false; the device is opened on a
                    // later call, once hasPermission is true.
                    usbManager.requestPermission(usbDevice, permissionIntent);
                } else {
                    UsbDeviceConnection usbConnection = usbManager.openDevice(usbDevice);
                    DeviceConnection deviceConnection = new DeviceConnection();
                    this.connection = deviceConnection;
                    deviceConnection.name = key;
                    this.connection.device = usbDevice;
                    this.connection.connection = usbConnection;
                    // Cancelled and cleared after a successful open, so the next permission
                    // request builds a new intent.
                    permissionIntent.cancel();
                    permissionIntent = null;
                    return true;
                }
            }
        }
        return false;
    }

    // Returns the open connection; while none is open it starts opening one and returns null
    public DeviceConnection getConnection() {
        refreshDevices();
        if (devices.size() >= 1) {
            DeviceConnection current = this.connection;
            if (current == null) {
                // After a permission prompt this retries the same name, which opens the device
                // once permission has been granted.
                if (devices.containsKey(deviceName)) {
                    requestDevice(deviceName);
                } else if (autoConnect) {
                    for (String key : devices.keySet()) {
                        UsbDevice usbDevice = devices.get(key);
                        boolean matched = false;
                        for (UsbFilter filter : filters) {
                            if (filter.vendorId == usbDevice.getVendorId() && filter.productId == usbDevice.getProductId()) {
                                // The return value is ignored; an immediately opened connection is
                                // picked up by the next getConnection call.
                                requestDevice(key);
                                matched = true;
                                break;
                            }
                        }
                        // Stop after the first device that matches a filter
                        if (matched) {
                            // Returns null even when the open succeeded; the caller has to poll
                            // again.
                            return null;
                        }
                    }
                }
                return null;
            }
            // The stored device is no longer attached, so the stale connection is dropped and null
            // is returned.
            if (!devices.containsKey(current.name)) {
                if (current.connection != null) {
                    current.connection.close();
                }
                this.connection = null;
            }
        } else {
            // With no devices attached, any remembered connection is closed and forgotten.
            DeviceConnection stale = this.connection;
            if (stale != null && stale.connection != null) {
                stale.connection.close();
            }
            this.connection = null;
        }
        return this.connection;
    }
}
