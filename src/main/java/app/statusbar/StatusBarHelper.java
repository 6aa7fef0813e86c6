/*
 * Sets the status bar icon shade and the layout system UI flags. Per vendor ROM it chooses between
 * standard decor-view flags and vendor window fields reached by reflection. setStatusBarMode reads
 * the ROM type and version from MeasureSession and routes to setMeizuDarkIcon, setMiuiDarkIcon or
 * setSystemUiFlags. The vendor routines first apply base layout flags with setLegacySystemUiFlags,
 * then try reflection, and fall back to setSystemUiFlags when a field or method is missing.
 */
package app.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarHelper {

    /**
     * 改变顶部状态栏和下方导航栏颜色深浅，和状态栏的字体颜色
     * @param activity 设置的activity
     * @param darkIcons 状态栏的字体图标颜色  false为白色  true为黑色
     */
    public static void setStatusBarMode(final Activity activity, final boolean statusFullScreen, final boolean navibarFullScreen, final boolean isTransparent, final boolean darkIcons) {

        // Only the values 2, 1 and 3 are handled; any other ROM type leaves the window untouched.
        // The last argument reaches every routine as its dark-icon switch.
        switch (MeasureSession.getRomType()) {
            // Flyme
            case 2:
                setMeizuDarkIcon(activity, statusFullScreen,
                        navibarFullScreen,
                        isTransparent, darkIcons);
                break;
            // MIUI
            case 1:
                // From vendor version 7 the standard flags are used instead of the reflective
                // extra-flags call.
                if (MeasureSession.getMiuiVersion() >= 7){
                    setSystemUiFlags(activity, statusFullScreen,
                            navibarFullScreen, isTransparent,
                            darkIcons);
                }else {
                    setMiuiDarkIcon(activity, statusFullScreen,
                            navibarFullScreen, isTransparent,
                            darkIcons);
                }
                break;
            // 其他系统
            case 3:
                setSystemUiFlags(activity, statusFullScreen,
                        navibarFullScreen,isTransparent,darkIcons);
                break;
        }
    }

    public static void setStatusBarModeIfSupported(final Activity activity, final boolean statusFullScreen, final boolean navibarFullScreen,
                                                   final boolean statusBarTransparent, final boolean darkIcons) {
        // Does nothing below API 23; from 23 up it behaves exactly like setStatusBarMode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarMode(activity, statusFullScreen, navibarFullScreen,statusBarTransparent,darkIcons);
        }
    }

    /**
     * 设置系统状态栏文字颜色
     *
     * @param activity 需要设置的activity
     * @param dark     true 时状态栏文字图标为深色
     */

    public static void setLightStatusBar(final Activity activity, boolean dark) {
        // Passes false for the transparency switch, so on the standard path setSystemUiFlags
        // replaces all decor flags with just the light-status-bar flag or 0, dropping any layout
        // flags.
        setStatusBarMode(activity, false, false, false, dark);
    }



    /**
     * 在 Android 4.1 及以上设置布局相关的系统 UI 标志
     */
    private static void setLegacySystemUiFlags(Activity activity, boolean fullscreen, boolean immersive) {
        // Sets layout flags only. Fullscreen with immersive keeps LAYOUT_STABLE alone, and
        // non-fullscreen adds LAYOUT_FULLSCREEN so content draws under the status bar. Fullscreen
        // without immersive sets nothing. setSystemUiVisibility replaces the whole flag set, so a
        // later call overrides this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (fullscreen && immersive) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else if (!fullscreen && !immersive) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else if (!fullscreen) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }


    /**
     * 通过系统 UI 标志设置状态栏的布局和文字颜色
     *
     * @param activity     设置的activity
     * @param dark         true 时状态栏文字图标为深色（Android 6 及以上）
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setSystemUiFlags(Activity activity, boolean fullscreen, boolean immersive, boolean transparent, boolean dark) {
        try {
            // With the transparency switch set, the layout flags are combined with the
            // light-status-bar flag; otherwise only the icon flag is written.
            if (transparent) {
                Window window = activity.getWindow();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Example: fullscreen=false, immersive=true, dark=true on API 23 gives
                    // LAYOUT_STABLE | LIGHT_STATUS_BAR | LAYOUT_FULLSCREEN, and on API 21 the same
                    // call drops LIGHT_STATUS_BAR. Fullscreen without immersive writes nothing.
                    if (fullscreen && immersive) {
                        if ((dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) { //  android 6
                            window.getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            );
                        } else {
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        }
                    } else if ((!fullscreen && !immersive)) {
                        if ((dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) { //  android 6
                            window.getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        } else {
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                    } else if (!fullscreen){
                        if ((dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) { //  android 6
                            window.getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        } else {
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        }
                    }
                }
            } else {
                // Writing 0 clears every decor flag, including layout flags set earlier by
                // setLegacySystemUiFlags.
                View decor = activity.getWindow().getDecorView();
                if (dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    decor.setSystemUiVisibility(0);
                }
            }

        } catch (Exception e) {

        }
    }




    /**
     * Returns true only when the reflective flag write succeeds, though setStatusBarMode ignores
     * the result. A null activity does nothing and returns false.
     */
    private static boolean setMeizuDarkIcon(Activity activity, boolean hideStatusBar,boolean navibarTrans, boolean statusbarTrans, boolean dark) {
        boolean result = false;
        if (activity != null) {
            setLegacySystemUiFlags(activity, hideStatusBar, navibarTrans);
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // The bit comes from a static field and the current bits from an instance field of
                // LayoutParams, both looked up by name. If either is absent, the catch falls back
                // to setSystemUiFlags.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Suppose bit is 4 and value is 1: dark gives 5, and otherwise value stays 1; no
                // other bit changes.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Edits to the params from getAttributes take effect only once they are set back
                // on the window.
                activity.getWindow().setAttributes(lp);
                result = true;
                // At vendor version 7 and above the standard flags are applied as well,
                // overwriting the decor flags set by setLegacySystemUiFlags.
                if (MeasureSession.getFlymeVersion()>= 7){
                    setSystemUiFlags(activity,hideStatusBar,navibarTrans,statusbarTrans,dark);
                }

            } catch (Exception e) {
               setSystemUiFlags(activity,hideStatusBar,navibarTrans,statusbarTrans,dark);
            }
        }
        return result;
    }

    /**
     * 设置miui状态栏文字颜色
     *
     * @param activity     设置的activity
     * @param dark         true 时状态栏文字图标为深色
     */
    private static boolean setMiuiDarkIcon(Activity activity, boolean fullscreen, boolean immersive,boolean transparent, boolean dark) {
        // Becomes true only if the reflective call succeeds; any failure falls back to
        // setSystemUiFlags and leaves it false.
        boolean result = false;
        setLegacySystemUiFlags(activity, fullscreen, immersive);
        Class clazz = activity.getWindow().getClass();
        try {
            // The vendor LayoutParams class is loaded by name and its public static flag is read;
            // getInt ignores its argument for a static field.
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            // setExtraFlags is looked up on the window's runtime class and takes two ints.
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);

            // The dark branch passes the flag as both arguments, while the other passes 0 with the
            // flag second, which the existing comments describe as setting and clearing dark text.
            if (dark) {
                //状态栏亮色且黑色字体
                setExtraFlags.invoke(activity.getWindow(), darkModeFlag, darkModeFlag);
            } else {
                //清除黑色字体
                setExtraFlags.invoke(activity.getWindow(), 0, darkModeFlag);
            }
            result = true;
        } catch (Exception e) {
            // MIUI 接口不可用时改用系统标志
            setSystemUiFlags(activity,fullscreen,immersive,transparent,dark);
        }

        return result;
    }

}
