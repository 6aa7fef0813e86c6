/*
 * Names for saved scan files (timestamp names, random suffixes), the stack trace handed to the
 * exam event reports as "where it happened", and quick connectivity checks.
 */
package app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FileNameUtil {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private FileNameUtil() {
    }

    /** yyyyMMddHHmmssSSS of now. */
    public static String createName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
    }

    /** A timestamp name with a short random suffix, so two saves in one millisecond differ. */
    public static String newFileName() {
        return createName() + "_" + randomString(4);
    }

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(Math.max(0, length));
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** The current time and the calling stack, for event reports. */
    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                + "\n" + Log.getStackTraceString(new Throwable());
    }

    /** The calling stack as text, for event reports. */
    public static String getFileName() {
        return Log.getStackTraceString(new Throwable());
    }

    public static String getFileNamePrefix() {
        return getFileName();
    }

    public static String getLogTag() {
        return getFileName();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
