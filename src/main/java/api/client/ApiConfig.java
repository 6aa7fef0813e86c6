/*
 * Resolves the base URL for the API client and holds the connect, write and read timeouts, in
 * milliseconds, that the HTTP client builder reads.
 */
package api.client;

import com.calnero.basemodule.BaseApp;
import com.taltevan.base.BaseConfig;

public class ApiConfig {

    public static String getBaseUrl() {
        String configured = BaseConfig.getSdkBaseUrl(); // settings (mzt.sdkBaseUrl), as the clinic backend's
        // A non-empty configured URL always wins; only when it is null or empty does publishEnv
        // choose one of four fixed hosts.
        if (configured != null && !configured.isEmpty()) {
            return configured;
        }
        int sdkEnv = BaseApp.publishEnv;
        if (sdkEnv == 0) {
            return "https://dev-sdkapi.example/";
        } else if (sdkEnv == 1) {
            return "https://sit-sdkapi.example/";
        } else if (sdkEnv == 2) {
            return "https://uat-sdkapi.example/";
        } else if (sdkEnv == 3) {
            return "https://sdkapi.example/";
        }
        // A publishEnv outside 0 to 3 yields an empty base URL.
        return "";
    }

    public static int connectTimeout = 10 * 1000; // (单位:毫秒)
    public static int writeTimeout = 30 * 1000; // (单位:毫秒)
    public static int readTimeout = 10 * 1000; // (单位:毫秒)

}
