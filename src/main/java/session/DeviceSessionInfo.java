/*
 * Process-wide state of the scan in progress, read and written through static members by the
 * connection, scanning, data and upload code: the exam id, the probe (Wi-Fi SSID and device code),
 * the product chosen (id, name, body part id), the mark being scanned (left/right/middle, set under
 * several names: setScanMark, setMark, setCurrentMark, setScanMarkId), the operator, and the check
 * session id that the tracking events carry. startSession opens a new check session;
 * prepareNextStep clears the mark before the next scan of the same exam. Instances hold nothing
 * (holders create one only to keep a reference).
 */
package session;

import android.text.TextUtils;

import com.calnero.basemodule.enums.ScanMarkIdEnum;
import com.calnero.baseprobe.ProbePartIdEnum;
import com.calnero.platform.utlis.sputils.UserInfoSP;

import java.util.UUID;

public class DeviceSessionInfo {

    private static volatile String examId = "";
    private static volatile String deviceSsid = "";
    private static volatile String deviceCode = "";
    private static volatile int productId;
    private static volatile String productName = "";
    private static volatile int partId = ProbePartIdEnum.NOBODY.partId();
    private static volatile ScanMarkIdEnum scanMark = ScanMarkIdEnum.none;
    private static volatile String checkSession = "";
    private static volatile int operatorId;

    public DeviceSessionInfo() {
    }

    // ---- session ----

    /** Opens a new check session: a fresh session id, no mark chosen yet. */
    public static void startSession() {
        checkSession = UUID.randomUUID().toString().replace("-", "");
        scanMark = ScanMarkIdEnum.none;
    }

    /** Before the next scan of the same exam: no mark chosen yet. */
    public static void prepareNextStep() {
        scanMark = ScanMarkIdEnum.none;
    }

    public static String getCheckSession() {
        return checkSession;
    }

    public static String getSessionId() {
        return checkSession;
    }

    /** What the start-of-check event carries: the check session id. */
    public static String getSessionInfo() {
        return checkSession;
    }

    /** What the upload and delete reports carry: the exam id. */
    public static String getReportInfo() {
        return examId;
    }

    // ---- exam and probe ----

    public static String getExamId() {
        return examId;
    }

    public static void setExamId(String id) {
        examId = id == null ? "" : id;
    }

    public static void setDeviceSsid(String ssid) {
        deviceSsid = ssid == null ? "" : ssid;
    }

    public static void setDeviceCode(String code) {
        deviceCode = code == null ? "" : code;
    }

    /** The probe's device code, or its Wi-Fi name when no code was given. */
    public static String getDeviceId() {
        return TextUtils.isEmpty(deviceCode) ? deviceSsid : deviceCode;
    }

    // ---- product and part ----

    public static int getProductId() {
        return productId;
    }

    public static void setProductId(int id) {
        productId = id;
    }

    /** The key of the chosen scan item in ScanItemManager: its product id. */
    public static int getCurrentScanItemKey() {
        return productId;
    }

    /** The product selected in the part list: its id. */
    public static int getSelectedPartId() {
        return productId;
    }

    public static String getProductName() {
        return productName;
    }

    public static void setProductName(String name) {
        productName = name == null ? "" : name;
    }

    /** The chosen product's display name. */
    public static String getCurrentPartName() {
        return productName;
    }

    public static int getPartId() {
        return partId;
    }

    public static void setPartId(int id) {
        partId = id;
    }

    /** The body part as its ProbePartIdEnum constant name (NOBODY when unknown). */
    public static String getProbePartName() {
        return ProbePartIdEnum.valueOf(partId).name();
    }

    // ---- mark ----

    public static ScanMarkIdEnum getScanMark() {
        return scanMark;
    }

    public static ScanMarkIdEnum getScanMarkId() {
        return scanMark;
    }

    public static ScanMarkIdEnum getMarkId() {
        return scanMark;
    }

    public static void setScanMark(ScanMarkIdEnum mark) {
        scanMark = mark == null ? ScanMarkIdEnum.none : mark;
    }

    public static void setScanMarkId(ScanMarkIdEnum mark) {
        setScanMark(mark);
    }

    public static void setMark(ScanMarkIdEnum mark) {
        setScanMark(mark);
    }

    public static void setCurrentMark(ScanMarkIdEnum mark) {
        setScanMark(mark);
    }

    // ---- operator ----

    /** The scanning doctor's phone number, as the scan was started with. */
    public static String getOperatorMobile() {
        return UserInfoSP.getInstance().getDoctorCode();
    }

    public static int getOperatorId() {
        return operatorId;
    }

    public static void setOperatorId(int id) {
        operatorId = id;
    }
}
