package com.calnero.mzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Parcelable;
import backend.ClinicBackend;
import com.calnero.allprobe.healson.HealSonScanActivity;
import com.calnero.baseprobe.BaseProbeUtils;
import com.calnero.baseprobe.UsbDeviceInstance;
import com.calnero.mzt.mvp.ui.fragment.MainCheckOpenFragment;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * USB probe presence and permission: the application's start registers UsbDeviceInstance's receiver; a device that
 * is attached is asked for access only when it carries the probe's ids (04b4:8613), and only then does findProbe,
 * which the check tab's probe check asks, find a probe; start check then opens the USB probe's scan screen. Robolectric's
 * USB shadows stand in for the device.
 */
@RunWith(RobolectricTestRunner.class)
public class UsbPermissionTest {

    @Test
    public void anAttachedProbeIsAskedForAccessAndOtherDevicesAreNot() {
        Context context = RuntimeEnvironment.getApplication();
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        // Another device (here the kit's own USB id) is attached: no access is asked for, and it is no probe.
        attach(context, usb, device(0xbc01));
        assertNull("no access asked for another device", permissionRequest(context));
        assertFalse(UsbDeviceInstance.getInstance().findProbe());

        attach(context, usb, device(0x8613));
        assertNotNull("access asked for the probe", permissionRequest(context));
        assertTrue(UsbDeviceInstance.getInstance().findProbe());
    }

    /** With the probe attached, start check on the check tab opens the USB probe's scan screen for the clinic's device. */
    @Test
    public void startCheckWithTheProbeAttachedOpensItsScanScreen() throws Exception {
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, "13800000000", "secret123", "Dr Scan").start()) {
            Context context = RuntimeEnvironment.getApplication();
            MainCheckOpenFragment check = SessionScanTest.openCheckPage(backend);
            attach(context, (UsbManager) context.getSystemService(Context.USB_SERVICE), device(0x8613));
            ActivityController<HealSonScanActivity> screen = SessionScanTest.startCheck(backend, check, "HS-USB01", HealSonScanActivity.class);
            assertEquals("HS-USB01", screen.get().getIntent().getStringExtra("probeName"));
            assertTrue(BaseProbeUtils.isCurrentHealSonProbe());
            List<String> exams = backend.check().examsOf("13800000000");
            assertTrue(backend.check().verified(exams.get(exams.size() - 1)));
            assertNull("no probe network joined", shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getLastEnabledNetwork());
            screen.pause().stop().destroy();
        }
    }

    private static void attach(Context context, UsbManager usb, UsbDevice device) {
        shadowOf(usb).addOrUpdateUsbDevice(device, false);
        context.sendBroadcast(new Intent(UsbDeviceInstance.USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The permission broadcast the app hands UsbManager.requestPermission, if it made one. */
    private static PendingIntent permissionRequest(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(UsbDeviceInstance.USB_DEVICE_PERMISSION),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
    }

    private static UsbDevice device(int product) {
        UsbInterface data = new UsbInterface(0, 0, "probe", 0xFF, 0, 0);
        data.setEndpoints(new Parcelable[0]);
        UsbConfiguration configuration = new UsbConfiguration(1, "probe", 0x80, 50);
        configuration.setInterfaces(new Parcelable[] {data});
        return new UsbDevice.Builder("/dev/bus/usb/001/00" + (product & 7), 0x4b4, product, 0xFF, 0, 0, "probe", "probe", "1.0",
                new UsbConfiguration[] {configuration}, "USB" + product, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "USB" + product;
                    }
                });
    }
}
