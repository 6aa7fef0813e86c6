/*
 * Gathers static Android helpers for device and OS facts, this app's package and process state,
 * location state, keyboard, clipboard, brightness, language, settings intents, and app restart and
 * exit. The methods stand alone except in a few places: rebootApp(String) resolves a class and
 * hands it to rebootApp(Class), which starts that activity and then calls exitApp.
 * isLocationEnabled uses getAllLocalProviders on releases before API 28. The only shared state is
 * lastClickTime, which isFastDoubleClick writes to debounce taps across all of its callers.
 */
package com.calnero.basemodule.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.calnero.basemodule.BaseApp;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@Keep
public class AppUtils {
    /**
     * Epoch milliseconds of the last click that was accepted; it is read and written without
     * synchronization.
     */
    private static long lastClickTime = 0L;

    public static String androidID(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void callPhone(Context context, String phoneNum) {
        // Null or empty numbers are ignored. ACTION_DIAL opens the dialer with the number filled
        // in but places no call.
        if (TextUtils.isEmpty(phoneNum)) return;
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        dialIntent.setData(data);
        context.startActivity(dialIntent);
    }

    public static boolean checkDeviceHasNavigationBar(Context activity) {
        boolean hasNavigationBar = false;
        // The non-short-circuit & evaluates both checks. A navigation bar is reported only when
        // the device has neither a permanent menu key nor a hardware back key.
        if (!(ViewConfiguration.get(activity).hasPermanentMenuKey()) & !(KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK))) {
            hasNavigationBar = true;
        }
        return hasNavigationBar;
    }

    public static long currentTimes() {
        // Truncates to whole seconds, e.g. 5999 ms gives 5.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 退出app
     */
    public static void exitApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> actvityList = am.getRunningAppProcesses();
        // Kills each listed process other than the current one first, because nothing after
        // killing the current process would run.
        for (int i = 0; i < actvityList.size(); i++) {
            if (actvityList.get(i).pid != android.os.Process.myPid()) {
                android.os.Process.killProcess(actvityList.get(i).pid);
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static List<String> getAllLocalProviders(@NonNull Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.getAllProviders();
    }

    public static String getAndroidCPU() {
        // CPU_ABI holds only the primary ABI and is deprecated from API 21 in favour of
        // SUPPORTED_ABIS.
        return android.os.Build.CPU_ABI;
    }

    public static String getAppProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();
        // Returns an empty string when the list is null or empty, or when no entry has this pid.
        if (list != null && !list.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return "";
    }

    public static String getCarrier() {
        // This is the device manufacturer, not the mobile network operator.
        return Build.MANUFACTURER;
    }

    public static String getHarmonyVersion() {
        // Returns an empty string on devices where the property is missing or cannot be read.
        return getProp("hw_sc.build.platform.version", "");
    }

    public static String getNowTime() {
        Date nowdate = new Date();
        // A new formatter is made on each call, so the non-thread-safe SimpleDateFormat is never
        // shared; output uses the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(nowdate);
    }

    /**
     * Calls the hidden static SystemProperties.get(String) by reflection. Any Throwable, such as
     * the class or method being absent, is caught and the default is kept; an empty result also
     * falls back to the default.
     */
    private static String getProp(String property, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            value = (String) get.invoke(c, property);
            if (TextUtils.isEmpty(value)) {
                value = defaultValue;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return value;
    }

    /*
     *  获取内置SD卡路径
     */
    public static File getSdcardDir() {
        // Returns the shared external storage root; direct access to it is limited by scoped
        // storage from API 29.
        return Environment.getExternalStorageDirectory();
    }

    /**
     * 手机系统版本信息
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    //获取当前应用的VersionCode
    public static int getVersionCode(@NonNull Context context) {
        PackageManager manager = context.getPackageManager();
        // Stays 0 if the package lookup throws; the int versionCode is deprecated from API 28 in
        // favour of getLongVersionCode.
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    //获取当前应用的VersionName
    public static String getVersionName(@NonNull Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static void hintKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The context must be an Activity, or this cast throws ClassCastException. The keyboard is
        // hidden for whichever view in that Activity currently has focus.
        Activity mActivity = (Activity) context;
        //如果window上view获取焦点 && view不为空
        if (mActivity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean isAndroid9() {
        // True on API 28 and every later level, not only on Android 9.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * 判断App是否在前台运行
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Matches only the process whose name equals the package name, and only at
            // IMPORTANCE_FOREGROUND; a process that is visible but ranked lower returns false.
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                return true;
        }
        return false;
    }

    public static boolean isCallPhome(Context context) {
        // A large or extra-large screen counts as not a phone before the SIM is checked.
        if (isPad(context)) {
            return false;
        }
        TelephonyManager mPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only UNKNOWN and ABSENT mean no phone. Every other SIM state, including locked or not
        // ready, returns true.
        if (mPhoneManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
            return false;
        } else if (mPhoneManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isFastDoubleClick() {
        // Uses a default window of 800 ms.
        return isFastDoubleClick(800);
    }

    /**
     * 判断是否为 harmony 系统
     */
    public static boolean isHarmonyOs() {
        boolean ret = false;
        try {
            Class<?> BuildEx = Class.forName("com.huawei.system.BuildEx");
            // getOsBrand is static, so the receiver passed to invoke is ignored. Any failure, such
            // as the class being absent, is caught and leaves ret false.
            Object osBrand = BuildEx.getMethod("getOsBrand").invoke(BuildEx);
            ret = "Harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
        }
        return ret;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isLocationEnabled(Context activity) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // API 28 and later have a single location switch. Older releases check the GPS provider if
        // the device has one, and the network provider otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        } else {
            List<String> locationProviders = getAllLocalProviders(activity);
            if (locationProviders.contains(LocationManager.GPS_PROVIDER)) {
                return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } else {
                return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isLocationEnabledByMode(Context context) {
        int locationMode = 0;
        try {
            // LOCATION_MODE is deprecated from API 28; if the setting is not found, location
            // counts as disabled.
            locationMode = Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    public static boolean isMoreTen() {
        // A value above 28 means API 29 (Android 10) or later.
        return Build.VERSION.SDK_INT > 28;
    }

    public static boolean isPad(Context context) {
        // Compares the masked screen-size class: LARGE and XLARGE pass, SMALL and NORMAL do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 判断服务是否启动
     */
    public static boolean isServiceRunning(Context context, Class<?> cls) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningServices is deprecated from API 26, after which it reports only this app's own
        // services.
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null || runningServices.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (cls.getCanonicalName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    public static String privatePath(@NonNull Context context) {
        return context.getExternalFilesDir(null).getPath();
    }

    public static void rebootApp(Context context, String clsName) {
        Class cls = null;
        try {
            // An unknown class name is logged and the restart is skipped.
            cls = Class.forName(clsName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cls == null) return;
        rebootApp(context, cls);
    }

    public static void setCopy(Context context, @NonNull String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current clipboard content with the text as plain text.
        cmb.setText(content);
    }

    public static void setLanguage(String lan) {
        Resources resources = BaseApp.getInstance().getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Null restores the default locale. Only 'en' and 'zh-CN' are recognised; any other code
        // reapplies the configuration with its locale unchanged.
        if (lan == null) {
            config.setLocale(Locale.getDefault());

        } else {
            if (lan.equals("en")) {
                config.setLocale(Locale.ENGLISH);
            } else if (lan.equals("zh-CN")) {
                config.setLocale(Locale.SIMPLIFIED_CHINESE);
            }
        }
        // Updates only the application Resources returned by BaseApp; updateConfiguration is
        // deprecated from API 25.
        resources.updateConfiguration(config, dm);
    }

    /**
     * 设置当前屏幕亮度，值在0到1之间表示强制使用该亮度，
     * 小于0则恢复默认屏幕亮度
     */
    public static void setScreenBrightness(Activity activity, float value) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Also keeps this window's screen on; the flag stays set even when a negative value
        // restores the default brightness.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // For example, 0.5f forces half brightness and -1 hands control back to the system
        // setting.
        lp.screenBrightness = value;
        window.setAttributes(lp);

    }

    public static void showKeyBoard(Context context, View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // The keyboard is requested 200 ms later on the Timer's own thread, which gives the focus
        // request time to take effect. The timer cancels itself after its single run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(view, 0);
                timer.cancel();
            }
        }, 200);
    }

    public static void startToSetting(Activity activity) {
        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI for this app opens its details page in system settings.
        localIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(localIntent);
    }

    public static void startToWifiSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * 判断手机当前语言是否是中文
     *
     * @return 是中文
     */
    public static boolean systemLanguageIsChinese() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the first entry of the user's locale list decides.
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Only the language code is checked, so zh-CN, zh-TW and zh-HK all count as Chinese.
        return locale.getLanguage().contains("zh");
    }

    /**
     * 是否快速点击
     *
     * @param timeInterval 时间间隔
     * @return 是否快速点击
     */
    public static boolean isFastDoubleClick(long timeInterval) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        // A click inside the window returns true without updating lastClickTime, so the window
        // runs from the last accepted click. With 800 ms, clicks at 0, 500 and 900 ms give false,
        // true, false. A zero or negative gap counts as a new click.
        if (0 < timeD && timeD < timeInterval) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * 重新启动app
     */
    public static void rebootApp(Context context, Class clazz) {
        Intent intent = new Intent(context, clazz);
        // NEW_TASK allows starting from a non-Activity context; CLEAR_TOP removes any activities
        // above an existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        // The app's processes are killed right after the start request is sent.
        exitApp(context);
    }
}
