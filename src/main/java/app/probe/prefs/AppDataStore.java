/*
 * Persistent values of the probe SDK session, kept in one SharedPreferences file and cached in
 * memory: the SDK token and version, the app id sent as App-Id, a device code, the probe's
 * hardware/firmware/deviceId/ssid, and the data version. getNonce makes a random nonce once and
 * keeps it, so getNonceKey gives the one the reply was signed with.
 */
package app.probe.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taltevan.base.BaseModuleImpl;

import java.security.SecureRandom;
import java.util.UUID;

public final class AppDataStore {
    private static final String PREFS = "app_data_store";
    /** The SDK application id issued by the probe platform; a placeholder here. */
    private static final String DEFAULT_APP_ID = "YOUR_SDK_APP_ID";

    private static final String K_TOKEN = "token";
    private static final String K_SDK_VERSION = "sdkVersion";
    private static final String K_VERSION_NAME = "versionName";
    private static final String K_VERSION = "version";
    private static final String K_APP_ID = "appId";
    private static final String K_DEVICE_CODE = "deviceCode";
    private static final String K_NONCE_KEY = "nonceKey";
    private static final String K_HARDWARE = "hardware";
    private static final String K_FIRMWARE = "firmware";
    private static final String K_DEVICE_ID = "deviceId";
    private static final String K_SSID = "ssid";

    private static volatile AppDataStore instance;
    private static final SecureRandom RANDOM = new SecureRandom();

    private String token;
    private String sdkVersion;
    private String versionName;
    private int version;
    private String appId;
    private String deviceCode;
    private String nonceKey;
    private String hardware;
    private String firmware;
    private String deviceId;
    private String ssid;
    private boolean loaded;

    private AppDataStore() {
    }

    public static AppDataStore getInstance() {
        if (instance == null) {
            synchronized (AppDataStore.class) {
                if (instance == null) {
                    instance = new AppDataStore();
                    instance.load();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = BaseModuleImpl.getInstance2().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void put(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString(key, value).apply();
        }
    }

    /** Reads every stored value into memory (again). */
    public synchronized void load() {
        SharedPreferences p = prefs();
        if (p == null) {
            return;
        }
        token = p.getString(K_TOKEN, "");
        sdkVersion = p.getString(K_SDK_VERSION, "");
        versionName = p.getString(K_VERSION_NAME, "");
        version = p.getInt(K_VERSION, 0);
        appId = p.getString(K_APP_ID, DEFAULT_APP_ID);
        deviceCode = p.getString(K_DEVICE_CODE, "");
        if (TextUtils.isEmpty(deviceCode)) {
            deviceCode = UUID.randomUUID().toString().replace("-", "");
            put(K_DEVICE_CODE, deviceCode);
        }
        nonceKey = p.getString(K_NONCE_KEY, "");
        hardware = p.getString(K_HARDWARE, "");
        firmware = p.getString(K_FIRMWARE, "");
        deviceId = p.getString(K_DEVICE_ID, "");
        ssid = p.getString(K_SSID, "");
        loaded = true;
    }

    private void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public String getToken() {
        ensureLoaded();
        return orEmpty(token);
    }

    public void setToken(String token) {
        this.token = token;
        put(K_TOKEN, token);
    }

    /** The SDK version in use: the one saved by the host app, else this build's version name. */
    public String getSdkVersion() {
        ensureLoaded();
        return TextUtils.isEmpty(sdkVersion) ? orEmpty(versionName) : sdkVersion;
    }

    /** Exactly what was saved with setSdkVersion ("" when nothing was). */
    public String getSavedSdkVersion() {
        ensureLoaded();
        return orEmpty(sdkVersion);
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        put(K_SDK_VERSION, sdkVersion);
    }

    public String getVersionName() {
        ensureLoaded();
        return orEmpty(versionName);
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
        put(K_VERSION_NAME, versionName);
    }

    public int getVersion() {
        ensureLoaded();
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putInt(K_VERSION, version).apply();
        }
    }

    public String getAppId() {
        ensureLoaded();
        return TextUtils.isEmpty(appId) ? DEFAULT_APP_ID : appId;
    }

    public String getDeviceCode() {
        ensureLoaded();
        return orEmpty(deviceCode);
    }

    /**
     * The nonce sent with a request: made once and kept, so a caller that reads it again to build
     * the reply's key (OssUploader) gets the same one, and it is the nonce key for reading replies.
     */
    public synchronized String getNonce() {
        ensureLoaded();
        if (!TextUtils.isEmpty(nonceKey)) {
            return nonceKey;
        }
        byte[] bytes = new byte[8];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        nonceKey = sb.toString();
        put(K_NONCE_KEY, nonceKey);
        return nonceKey;
    }

    public synchronized String getNonceKey() {
        ensureLoaded();
        return orEmpty(nonceKey);
    }

    public String getHardware() {
        ensureLoaded();
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
        put(K_HARDWARE, hardware);
    }

    public String getFirmware() {
        ensureLoaded();
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
        put(K_FIRMWARE, firmware);
    }

    public String getDeviceId() {
        ensureLoaded();
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        put(K_DEVICE_ID, deviceId);
    }

    public String getSsid() {
        ensureLoaded();
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
        put(K_SSID, ssid);
    }
}
