/*
 * Drives the app under Robolectric against an in-process ClinicBackend: the test seeds a category,
 * three products, a patient, an order and a sold card on the server, signs in, and opens home
 * screens through helpers shared with the other UI tests. Each write-off ends either with the
 * screen finishing or with server state that the test polls for, and the result is then checked
 * through the backend's order paths. scan imitates the camera for the scanner screen. It opens the
 * preview surface, reads the scanner's private camera by reflection, and feeds it generated NV21
 * frames of a QR code.
 */
package com.calnero.mzt;

import static com.calnero.mzt.MallManagementTest.DOCTOR;
import static com.calnero.mzt.MallManagementTest.fromHome;
import static com.calnero.mzt.PatientDetailsTest.next;
import static com.calnero.mzt.PatientDetailsTest.open;
import static com.calnero.mzt.PatientTabTest.click;
import static com.calnero.mzt.PatientTabTest.signIn;
import static com.calnero.mzt.PatientTabTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import backend.ClinicBackend;
import backend.OrderPaths;
import backend.ShopPaths;
import com.calnero.mzt.mvp.ui.activity.MainActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltevan.common.mvp.ui.activity.ScanQrActivity;
import com.taltevan.working.mvp.ui.activity.CardCountWriteOffActivity;
import com.taltevan.working.mvp.ui.activity.ProductWriteOffActivity;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Coupon write-off from the home tab: codes typed by hand (none typed is refused), a coupon and a
 * count card read by the scanner from the camera's preview frames, routed by what the code holds;
 * the stand-in server writes the coupons off and counts the card's uses.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteOffTest {

    @Test
    public void typedAndScannedCodesWrittenOff() throws Exception {
        // start() returns the backend itself, so try-with-resources closes the started server when
        // the test ends, whether it passes or fails.
        try (ClinicBackend backend = new ClinicBackend(ClinicBackend.APP_SIGN_KEY, DOCTOR, "secret123", "Dr Li").start()) {
            ShopPaths shop = backend.shop();
            int care = shop.addCategory(DOCTOR, "护理");
            int mask = shop.addProduct(DOCTOR, care, "口罩", "9.90", true);
            int gel = shop.addProduct(DOCTOR, care, "凝胶", "19.00", true);
            int therapy = shop.addProduct(DOCTOR, care, "理疗卡", "199.00", true);
            String alice = backend.addPatient(DOCTOR, "Alice", "13900000001");
            OrderPaths orders = backend.orders();
            // The test later reads coupon codes 0, 1 and 2 of this order, so the order must yield
            // at least three coupons.
            String order = orders.placeOrder(DOCTOR, alice, true, mask, 2, gel, 1);
            List<String> codes = orders.couponCodes(DOCTOR, order);
            // Its first coupon code is the count card scanned below; the checks expect three uses
            // shown before the write-off and 2 afterwards.
            String cardOrder = orders.sellCard(DOCTOR, alice, therapy, 3);
            String card = orders.couponCodes(DOCTOR, cardOrder).get(0);
            MainActivity main = signIn(backend);

            // By hand: nothing typed is refused; two codes (full-width comma, a space) are written off.
            ProductWriteOffActivity typed = open(fromHome(main, "商品核销"));
            // The field is still empty here, so this click must be refused with a toast.
            click(typed.findViewById(R.id.wt_act_write_off_btn));
            assertEquals("请输入券码", ShadowToast.getTextOfLatestToast());
            ((EditText) typed.findViewById(R.id.wt_act_write_off_code)).setText(codes.get(0) + "， " + codes.get(1));
            click(typed.findViewById(R.id.wt_act_write_off_btn));
            // The screen finishing marks the end of the write-off request; the toast is checked
            // only after that.
            waitFor(() -> typed.isFinishing() ? true : null);
            assertEquals("核销成功", ShadowToast.getTextOfLatestToast());
            // Status is 1 after the two typed codes; the scanned third coupon below moves it to 2.
            assertEquals(1, orders.order(DOCTOR, order).get("status").getAsInt());

            // Scanned: the patient's coupon QR (head 2, the coupon in its body) opens the write-off with the code locked.
            JsonObject coupon = new JsonObject();
            coupon.addProperty("couponCode", codes.get(2));
            JsonObject payload = new JsonObject();
            payload.addProperty("head", "2");
            // The body carries the coupon as a JSON string rather than a nested object, so the QR
            // text is JSON inside JSON.
            payload.addProperty("body", coupon.toString());
            scan(open(fromHome(main, "扫一扫")), payload.toString());
            open(next());   // the scan result's router
            ProductWriteOffActivity scanned = open(next());
            EditText field = scanned.findViewById(R.id.wt_act_write_off_code);
            assertEquals(codes.get(2), field.getText().toString());
            assertFalse(field.isEnabled());
            click(scanned.findViewById(R.id.wt_act_write_off_btn));
            // No toast or finishing is checked here; the test waits on the server's order status
            // instead.
            waitFor(() -> orders.order(DOCTOR, order).get("status").getAsInt() == 2 ? true : null);

            // A count card: one use of three written off.
            scan(open(fromHome(main, "扫一扫")),
                    "{\"businessType\":\"card_once\",\"data\":\"{\\\"code\\\":\\\"" + card + "\\\",\\\"checkNum\\\":3,\\\"expireDays\\\":30}\"}");
            open(next());
            CardCountWriteOffActivity counted = open(next());
            // The three uses shown match checkNum in the scanned payload.
            assertEquals("剩余次数：3次", ((TextView) counted.findViewById(R.id.wt_act_count_write_off_num)).getText().toString());
            click(counted.findViewById(R.id.wt_act_count_write_off_btn));
            waitFor(() -> counted.isFinishing() ? true : null);
            // The path is the first item's first coupon; one write-off of three leaves uses at 2.
            assertEquals(2, orders.order(DOCTOR, cardOrder).getAsJsonArray("tocOrderItemVoList").get(0).getAsJsonObject()
                    .getAsJsonArray("tocOrderCouponVoList").get(0).getAsJsonObject().get("uses").getAsInt());
        }
    }

    /**
     * Plays the camera and the window: the camera permission is granted, the preview surface is
     * created, and the camera streams the scanner preview frames (NV21) showing this QR code, the
     * hand turning it a quarter between frames, until the scanner has read it.
     */
    static void scan(ScanQrActivity scanner, String text) throws Exception {
        // The permission is granted before the surface callbacks run, so the camera is allowed
        // when they fire.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The layout's root must be the content view's first child, with the SurfaceView as its
        // first child; otherwise these casts fail.
        ViewGroup root = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        SurfaceView surface = (SurfaceView) root.getChildAt(0);
        SurfaceHolder holder = surface.getHolder();
        // Robolectric's fake holder only records callbacks, so surfaceCreated is called on each of
        // them by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The private field named camera is read by reflection; if it is renamed, the test fails
        // here.
        Field field = ScanQrActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        // Polled until the scanner has stored a camera in the field.
        Camera camera = waitFor(() -> {
            try {
                return (Camera) field.get(scanner);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is a square the size of the shorter side, drawn at the top-left; a 640x480
        // preview gives a 480x480 code.
        int side = Math.min(size.width, size.height);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // An array holds the turn so the lambda can change it between frames.
        int[] turn = {0};
        waitFor(() -> {
            // The scanner finishing means it has read the code, which ends the loop.
            if (scanner.isFinishing()) return true;
            // NV21 is a full luminance plane of width × height bytes plus interleaved chroma of
            // half that: 640x480 gives 460800 bytes.
            byte[] frame = new byte[size.width * size.height * 3 / 2];
            // 128 leaves the chroma neutral; the luminance plane is overwritten below.
            Arrays.fill(frame, (byte) 128);
            for (int y = 0; y < size.height; y++) {
                for (int x = 0; x < size.width; x++) {
                    // Turns 1 to 3 read the matrix through a quarter, half and three-quarter
                    // rotation; pixels outside the square stay light.
                    boolean dark = x < side && y < side && (turn[0] == 0 ? qr.get(x, y) : turn[0] == 1 ? qr.get(y, side - 1 - x)
                            : turn[0] == 2 ? qr.get(side - 1 - x, side - 1 - y) : qr.get(side - 1 - y, x));
                    frame[y * size.width + x] = (byte) (dark ? 0 : 255);
                }
            }
            // The turn cycles 0 to 3, so four successive frames show each orientation.
            turn[0] = (turn[0] + 1) % 4;
            // Each frame goes to the scanner's preview callback, and a null return keeps the loop
            // going.
            shadowOf(camera).invokePreviewCallback(frame);
            return null;
        });
    }
}
