/*
 * Holds the shared connection values and naming rules for both loggers, and builds the per-event
 * field maps they send. Both project getters return the same project, and each logstore getter
 * picks a production or dev store by comparing env with proEnvCode. buildCommonParams and
 * buildBusinessParams each return a fresh HashMap of system, app, network, session and optional
 * location fields. Only the common map also carries logTime and login_mode. Because the maps are
 * fresh, callers can add their own entries without affecting later events.
 */
package app.analytics2;

import android.content.Context;

import com.calnero.basemodule.module.LocationInfoWeiChaModule;
import com.calnero.basemodule.utils.AppUtils;
import com.calnero.basemodule.utils.NetworkTools;

import java.util.HashMap;
import java.util.Map;

public class LogConfig {
    /**
     * Never assigned in this class. The loggers read it only to trigger this class's static
     * initialisation, so it stays 0 unless set elsewhere.
     */
    public static int logFlag;
    // fixme 请替换为您的logHub服务的endpoint
    public static String endpoint = "cn-shanghai.log.aliyuncs.com";
    // fixme 请填入分配给您的AccessKeyId
    public static String accessKeyId = "YOUR_ACCESS_KEY_ID";
    // fixme 请填入分配给您的AccessKeySecret
    public static String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";

    public static String getProjectName() {
        return "weicha";
    }

    public static String getBusinessProjectName() {
        return "weicha";
    }

    /**
     * Only this exact value selects the pro logstores; for example, env 3 gives pro-webtrack-log
     * and env 0 gives dev-webtrack-log. The field is public and not final, so changing it changes
     * which env counts as production for both loggers.
     */
    public static int proEnvCode = 3;

    public static String getWebtrackLogstore(int env) {
        if (env == proEnvCode) {
            return "pro-webtrack-log";
        } else {
            return "dev-webtrack-log";
        }
    }

    public static String getBusinessLogstore(int env) {
        if (env == proEnvCode) {
            return "pro-business-log";
        } else {
            return "dev-business-log";
        }
    }

    public static Map<String, String> buildCommonParams(Context context,
                                                        String token,
                                                        String ip,
                                                        String sdkVersion,
                                                        LocationInfoWeiChaModule location) {
        // A new HashMap is made on every call. HashMap stores null values, so a null token, ip or
        // sdkVersion is kept as a null entry rather than dropped.
        Map<String, String> params = new HashMap<>();
        params.put("os", "android");
        params.put("sysVer", AppUtils.getSystemVersion());
        params.put("sysModel", AppUtils.getModel());
        params.put("phone_mode", AppUtils.getCarrier());
        // ProbeSession.Companion.getInstance() is looked up again for each field. Each key takes
        // the value of the getter named beside it, so phone_number comes from getFirmware and
        // device_code from getSsid.
        params.put("deviceID", ProbeSession.Companion
                .getInstance()
                .getHardware());
        params.put("appType", "weichaSDK");
        params.put("sdkVersion", sdkVersion);
        params.put("appVer", AppUtils.getVersionName(context));
        params.put("netType", NetworkTools.getNetworkState(context));
        params.put("token", token);
        params.put("uid", ProbeSession.Companion
                .getInstance()
                .getDeviceId());
        params.put("phone_number", ProbeSession.Companion
                .getInstance()
                .getFirmware());
        params.put("device_code", ProbeSession.Companion
                .getInstance()
                .getSsid());
        params.put("device_brand", ProbeSession.Companion
                .getInstance()
                .getBrand());
        params.put("device_model", ProbeSession.Companion
                .getInstance()
                .getModel());
        // Milliseconds since the epoch, written as a decimal string and captured when the map is
        // built, not when the log is sent.
        params.put("logTime",
                "" + System.currentTimeMillis());
        // login_mode is always the fixed value phone, and only the common map has it.
        params.put("login_mode", "phone");
        params.put("ip", ip);
        params.put("cpu", AppUtils.getAndroidCPU());
        // 增加地址信息
        if (location != null) {
            // These eight keys are added only when location is non-null; otherwise the map has
            // none of them, not even as nulls.
            params.put("province", location.getProvince());
            params.put("city", location.getCity());
            params.put("city_code", location.getCity_code());
            params.put("district", location.getDistrict());
            params.put("adcode", location.getAdcode());
            params.put("addr_detail", location.getAddress());
            params.put("township", location.getTownship());
            params.put("towncode", location.getTowncode());

        }
        return params;
    }

    /**
     * Fills the same fields as buildCommonParams without logTime or login_mode. The different put
     * order has no effect, since HashMap order is not insertion order.
     */
    public static Map<String, String> buildBusinessParams(Context context,
                                                          String token,
                                                          String ip,
                                                          String sdkVersion,
                                                          LocationInfoWeiChaModule location) {
        Map<String, String> params = new HashMap<>();
        params.put("os", "android");
        params.put("sysVer", AppUtils.getSystemVersion());
        params.put("sysModel", AppUtils.getModel());
        params.put("deviceID", ProbeSession.Companion
                .getInstance()
                .getHardware());
        params.put("phone_mode", AppUtils.getCarrier());
        params.put("appVer", AppUtils.getVersionName(context));
        params.put("netType", NetworkTools.getNetworkState(context));
        params.put("cpu", AppUtils.getAndroidCPU());
        params.put("token", token);
        // As in the common map, uid, phone_number, device_code, device_brand and device_model each
        // come from the ProbeSession getter named beside them.
        params.put("uid", ProbeSession.Companion
                .getInstance()
                .getDeviceId());
        params.put("phone_number", ProbeSession.Companion
                .getInstance()
                .getFirmware());
        params.put("device_code", ProbeSession.Companion
                .getInstance()
                .getSsid());
        params.put("device_brand", ProbeSession.Companion
                .getInstance()
                .getBrand());
        params.put("device_model", ProbeSession.Companion
                .getInstance()
                .getModel());
        params.put("ip", ip);
        params.put("appType", "weichaSDK");
        params.put("sdkVersion", sdkVersion);
        // 增加地址信息
        if (location != null) {
            // Address fields appear only when a location is supplied.
            params.put("province", location.getProvince());
            params.put("city", location.getCity());
            params.put("city_code", location.getCity_code());
            params.put("district", location.getDistrict());
            params.put("adcode", location.getAdcode());
            params.put("addr_detail", location.getAddress());
            params.put("township", location.getTownship());
            params.put("towncode", location.getTowncode());

        }
        return params;
    }
}
