/*
 * Logcat helpers for the probe side: every level writes under one tag; e is the common one,
 * f marks file/ffmpeg progress, logHttp the request/response dumps of the HTTP client.
 */
package app.utils;

import android.util.Log;

public final class LogUtil {
    public static final String TAG = "LogUtil";
    private static final String HTTP_TAG = "OkHttp";

    private LogUtil() {
    }

    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void e(String msg) {
        Log.e(TAG, text(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, text(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, text(msg));
    }

    public static void f(String msg) {
        Log.i(TAG, text(msg));
    }

    /** Logcat truncates long lines, so long HTTP dumps are written in chunks. */
    public static void logHttp(String msg) {
        String s = text(msg);
        int chunk = 3000;
        for (int i = 0; i < s.length(); i += chunk) {
            Log.d(HTTP_TAG, s.substring(i, Math.min(s.length(), i + chunk)));
        }
        if (s.isEmpty()) {
            Log.d(HTTP_TAG, s);
        }
    }
}
