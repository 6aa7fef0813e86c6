/*
 * Configures an activity window's status and navigation bars. It picks a layout mode by API level
 * and hands icon and layout flags to StatusBarHelper. It then sets both bar colours. Call it only
 * once the window exists, because everything goes through activity.getWindow().
 */
package app.statusbar;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class StatusBarUtils {

    /**
     * True from API 23, the first level whose standard system UI flags can ask for dark status bar
     * icons.
     */
    public static boolean supportsLightStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static void applyStatusBarColor(AppCompatActivity activity, int statusBarColor, int navibarColor, boolean darkIcons){
        // Runs only on API 23 and above, and always asks for the non-fullscreen, non-immersive
        // layout, so the API 19–20 translucent branch is never reached from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            applyStatusBarStyle(activity,false,false,statusBarColor,navibarColor,darkIcons);
        }
    }

    public static void applyStatusBarStyle(AppCompatActivity activity, boolean fullscreen, boolean immersiveMode, int statusBarColor, int navibarColor, boolean darkIcons) {

        try {
            Window window = activity.getWindow();

            // API 19 and 20 cannot colour the status bar, so the window is only made translucent
            // and both colours are ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        , WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The translucent flags must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                // added before the platform honours setStatusBarColor. A status colour of exactly
                // 0 is passed down as the transparency switch, which makes the helper add layout
                // flags too.
                if (fullscreen && immersiveMode) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    StatusBarHelper.setStatusBarMode(activity, true, true, statusBarColor == 0,darkIcons);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }else if (!fullscreen && !immersiveMode) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    StatusBarHelper.setStatusBarMode(activity, false, false, statusBarColor == 0,darkIcons);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else if (!fullscreen){
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    StatusBarHelper.setStatusBarMode(activity, false, true, statusBarColor == 0,darkIcons);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else {
                        return;
                }
                window.setStatusBarColor(statusBarColor);
                window.setNavigationBarColor(navibarColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
