/*
 * Tells which vendor ROM the phone runs, for StatusBarHelper's dark-icon routines: 1 MIUI, 2 Flyme,
 * 3 any other Android 6+ ROM, 0 older. Versions are the ROM's major version number (0 if unknown),
 * read from the MIUI system property and from the Flyme build display string.
 */
package app.statusbar;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MeasureSession {
    private MeasureSession() {
    }

    private static String prop(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object v = get.invoke(null, key);
            return v == null ? "" : v.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static int firstNumber(String s) {
        if (s == null) {
            return 0;
        }
        Matcher m = Pattern.compile("(\\d+)").matcher(s);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    static int getMiuiVersion() {
        return firstNumber(prop("ro.miui.ui.version.name"));
    }

    static int getFlymeVersion() {
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY;
        return display.toLowerCase().contains("flyme") ? firstNumber(display) : 0;
    }

    static int getRomType() {
        if (!prop("ro.miui.ui.version.name").isEmpty()) {
            return 1;
        }
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return 2;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 3 : 0;
    }
}
